// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.configuration;

public class SPiDConfiguration {
    private final String mServerURL;

    public SPiDConfiguration(String serverURL) {
        mServerURL = serverURL;
    }

    public String getServerURL() {
        return mServerURL;
    }
}
