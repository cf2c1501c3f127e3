// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.logger;

import android.util.Log;

public class SPiDLogger {
    public static void log(String message) {
        Log.i("SPiD", message);
    }
}
