// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
// An OAuth error answer, e.g. "invalid_user_credentials" for a login with an unknown email or a wrong password.
package com.spid.android.sdk.exceptions;

public class SPiDOAuthException extends SPiDException {
    private final String mError;

    public SPiDOAuthException(String error, String description) {
        super(description);
        mError = error;
    }

    public String getError() {
        return mError;
    }
}
