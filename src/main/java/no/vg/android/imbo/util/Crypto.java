package no.vg.android.imbo.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Various cryptography based utilities.
 */
public class Crypto {
    /**
     * Hash the input string with the key using HMAC SHA-256 algorithm
     *
     * @param data The data to hash
     * @param key  The key used to hash the data
     * @return The HMAC SHA-256 of the data
     */
    public static String hashHmacSha256(String data, String key) {
        String hashAlgorithm = "HmacSHA256";
        Charset utf8Charset = Charset.forName("UTF-8");
        Mac sha256Hmac;

        /* Init HMAC algorithm */
        try {
            sha256Hmac = Mac.getInstance(hashAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            // Failures return a fixed non-hex message instead of throwing.
            return "hmac-sha-256-algorithm-not-found";
        }

        /* Find out how long the byte string representation of key is */
        int byteLength = utf8Charset.encode(key).limit();

        /* Create properly encoded byte array */
        ByteBuffer encodedByteBuffer = utf8Charset.encode(key);
        // The buffer's backing array can be longer than the encoded key, so only the first limit()
        // bytes are copied into the key.
        byte[] bytesTemp = encodedByteBuffer.array();
        byte[] byteKey = Arrays.copyOf(bytesTemp, byteLength);
        SecretKeySpec secret_key = new SecretKeySpec(byteKey, hashAlgorithm);

        /* Init the HMAC SHA-256 */
        try {
            sha256Hmac.init(secret_key);
        } catch (InvalidKeyException e) {
            return "invalid-key-for-access-token-generation";
        }

        /* Perform HMAC SHA-256 */
        byte[] mac_data = sha256Hmac.doFinal(data.getBytes());

        /* Represent hash as hex */
        String hex = "";
        for (byte element : mac_data) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so 0x0a
            // becomes "10a" then "0a"; the 32-byte MAC gives 64 characters.
            hex += Integer.toString((element & 0xff) + 0x100, 16).substring(1);
        }
        return hex;
    }
}
