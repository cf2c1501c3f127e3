package no.vg.android.imbo.url;

import no.vg.android.imbo.util.Crypto;

/**
 * Generate an HMAC SHA-256 access token.
 */
public class AccessToken {
    /**
     * Generate the token
     *
     * @param url the URL to generate token for
     * @param key the key to use
     * @return HMAC SHA-256 hash of the URL
     */
    public String generateToken(String url, String key) {
        return Crypto.hashHmacSha256(url, key);
    }
}
