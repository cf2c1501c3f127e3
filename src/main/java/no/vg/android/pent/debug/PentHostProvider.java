/*
 * Resolves the base host for page URLs: a custom host saved in the default shared preferences wins
 * when it is non-empty, otherwise a fixed default is returned. isCustomHostSet applies the same
 * non-empty rule as getPentHost.
 */
package no.vg.android.pent.debug;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public class PentHostProvider {

    private final static String PREF_CUSTOM_HOST = "custom_host";

    public static String getPentHost(Context context) {
        final String customHost = getCustomHost(context);
        if (customHost != null && !customHost.isEmpty()) return customHost;
        return "https://forecast.example/android/";
    }

    public static void setCustomHost(@NonNull final Context context, final String newHost) {
        // apply writes to disk in the background, but later reads in the same process see the new
        // value at once; storing null or empty brings back the default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CUSTOM_HOST, newHost).apply();
    }

    public static boolean isCustomHostSet(@NonNull final Context context) {
        final String customHost = getCustomHost(context);
        return customHost != null && !customHost.isEmpty();
    }

    public static String getCustomHost(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences( context ).getString( PREF_CUSTOM_HOST, null );
    }
}
