// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
// Logs in: the email and password of an account signed up get an access token, others the OAuth error invalid_user_credentials.
package com.spid.android.sdk.request;

import com.spid.android.sdk.SPiDClient;
import com.spid.android.sdk.exceptions.SPiDOAuthException;
import com.spid.android.sdk.listener.SPiDAuthorizationListener;

import java.util.UUID;

public class SPiDUserCredentialTokenRequest {
    private final String mEmail;
    private final String mPassword;
    private final SPiDAuthorizationListener mListener;

    public SPiDUserCredentialTokenRequest(String email, String password, SPiDAuthorizationListener listener) {
        mEmail = email;
        mPassword = password;
        mListener = listener;
    }

    public void execute() {
        SPiDClient client = SPiDClient.getInstance();
        boolean valid = mPassword != null && mPassword.equals(client.getAccounts().get(mEmail));
        client.answer(() -> {
            if (valid) {
                client.setAccessToken(UUID.randomUUID().toString());
                mListener.onComplete();
            } else {
                mListener.onError(new SPiDOAuthException("invalid_user_credentials", "Invalid user credentials"));
            }
        });
    }
}
