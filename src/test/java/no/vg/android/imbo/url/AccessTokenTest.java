package no.vg.android.imbo.url;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The Imbo access token is the HMAC-SHA256 hex of the URL with the private key. */
public class AccessTokenTest {
    /**
     * The expected hex comes from the openssl command below. The URL and key here must match it
     * byte for byte.
     */
    @Test
    public void tokenIsHmacSha256HexOfTheUrl() {
        // printf %s '<url>' | openssl dgst -sha256 -hmac 'secretkey'
        assertEquals("fefc01dede954a4bb6e86a0ab25537f09965dc9ecceffb025e982277739edf79",
                new AccessToken().generateToken(
                        "https://imbo.vg.no/users/vg/images/abc123.jpg?t[]=thumbnail&publicKey=vg", "secretkey"));
    }
}
