// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
// A plain sign-in service kept in memory: accounts made by SPiDUser.signupWithCredentials log in with that email and
// password (SPiDUserCredentialTokenRequest); answers come on the main thread, as the SDK's do.
package com.spid.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.spid.android.sdk.configuration.SPiDConfiguration;
import com.spid.android.sdk.exceptions.SPiDException;
import com.spid.android.sdk.listener.SPiDRequestListener;
import com.spid.android.sdk.logger.SPiDLogger;
import com.spid.android.sdk.response.SPiDResponse;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SPiDClient {
    private static final SPiDClient sInstance = new SPiDClient();

    private final SPiDConfiguration mConfig = new SPiDConfiguration("https://payment.schibsted.no");
    private final Map<String, String> mAccounts = new HashMap<>();
    private String mAccessToken;

    public static SPiDClient getInstance() {
        return sInstance;
    }

    public SPiDConfiguration getConfig() {
        return mConfig;
    }

    /** The token of the last login, or null. */
    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** Email to password of every account signed up. */
    public Map<String, String> getAccounts() {
        return mAccounts;
    }

    public void getSessionCode(SPiDRequestListener listener) {
        String token = mAccessToken;
        answer(() -> {
            if (token == null) {
                listener.onError(new SPiDException("No access token: not logged in"));
            } else {
                Map<String, Object> code = Collections.singletonMap("code", UUID.randomUUID().toString());
                listener.onComplete(new SPiDResponse(new JSONObject(Collections.singletonMap("data", code))));
            }
        });
    }

    /** The SDK opens this page in the browser; the stand-in, given no Context, logs it. */
    public void browserForgotPassword() {
        SPiDLogger.log("Forgot password: " + mConfig.getServerURL() + "/flow/password");
    }

    public void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
