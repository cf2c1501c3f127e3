// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.utils;

import com.spid.android.sdk.SPiDClient;

public class SPiDUrl {
    public static String getLogoutURL(String accessToken) {
        return SPiDClient.getInstance().getConfig().getServerURL() + "/logout?oauth_token=" + accessToken;
    }
}
