// Stand-in for the Fabric Crashlytics SDK, which no package registry serves; only the members the code calls.
// It hands on to Firebase Crashlytics, which took its place.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {
    public static void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
