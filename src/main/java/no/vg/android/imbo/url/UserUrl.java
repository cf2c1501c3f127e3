/*
 * Supplies the resource path for one user's JSON document, built from the base URL and user id
 * held by ImboUrl.
 */
package no.vg.android.imbo.url;

public class UserUrl extends ImboUrl implements IUrl {
    public UserUrl(String baseUrl, String user, String publicKey, String privateKey) {
        super(baseUrl, user, publicKey, privateKey);
    }

    /**
     * /users/{userId}.json
     * @return {@inheritDoc}
     */
    @Override
    protected String getResourceUrl() {
        return this.baseUrl + "/users/" + this.userId + ".json";
    }
}
