// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
// Signs up: an email with an @, not yet taken, and a password of 8 characters or more make an account; otherwise a
// SPiDException whose descriptions name the fault ("email", "exists", "password").
package com.spid.android.sdk.user;

import com.spid.android.sdk.SPiDClient;
import com.spid.android.sdk.exceptions.SPiDException;
import com.spid.android.sdk.listener.SPiDAuthorizationListener;

import java.util.Collections;
import java.util.Map;

public class SPiDUser {
    public static void signupWithCredentials(String email, String password, SPiDAuthorizationListener listener) {
        SPiDClient client = SPiDClient.getInstance();
        Map<String, String> fault = !email.contains("@") ? Collections.singletonMap("email", "Invalid email address")
                : client.getAccounts().containsKey(email) ? Collections.singletonMap("exists", "Email already registered")
                : password.length() < 8 ? Collections.singletonMap("password", "Password must have 8 characters or more")
                : null;
        if (fault == null) {
            client.getAccounts().put(email, password);
        }
        client.answer(() -> {
            if (fault == null) {
                listener.onComplete();
            } else {
                listener.onError(new SPiDException("Signup failed", fault));
            }
        });
    }
}
