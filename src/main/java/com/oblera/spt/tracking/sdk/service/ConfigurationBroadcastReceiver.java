/*
 * Base receiver that subscribes itself to local CONFIGURATION_CHANGED broadcasts when it is
 * constructed, and hands each received Config to the subclass through onConfigurationReceived.
 * Registration goes through LocalBroadcastManager, so only broadcasts sent inside the app's
 * process arrive. safeOnReceive logs and drops null intents, null actions, missing config extras
 * and unknown actions, so the subclass only ever sees a real config.
 */
package com.oblera.spt.tracking.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;
import com.oblera.spt.tracking.sdk.util.Preconditions;

abstract class ConfigurationBroadcastReceiver extends SDKBroadcastReceiver {

    private static final String TAG = ConfigurationProvider.class.getSimpleName();
    /**
     * This filter and the one built in the constructor name the same single action. Any change to
     * the action has to be made in both places.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ConfigurationService.CONFIGURATION_CHANGED);

    public ConfigurationBroadcastReceiver(Context context) {
        // The receiver starts listening the moment it is constructed, so a subclass instance can
        // receive callbacks before its own constructor body has run.
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter(ConfigurationService.CONFIGURATION_CHANGED));
    }

    @Override
    public void safeOnReceive(Context context, Intent intent) {
        if (Preconditions.isNull(intent, TAG, "Null intent, aborting")
                || Preconditions.isNull(intent.getAction(), TAG, "Null action, aborting")) {
            return;
        }

        switch (intent.getAction()) {
            case ConfigurationService.CONFIGURATION_CHANGED: {
                // The extra is read as a Parcelable and cast to Config. An extra of another
                // Parcelable type would throw ClassCastException at the cast.
                Parcelable configParcel = intent.getParcelableExtra(ConfigurationService.EXTRA_CONFIG);
                if (configParcel != null) {
                    onConfigurationReceived((Config) configParcel);
                } else {
                    SPTLog.e(TAG, "Received null config");
                }
                break;
            }

            // Any action other than CONFIGURATION_CHANGED is logged as an error and otherwise
            // ignored.
            default: {
                SPTLog.e(TAG, "Unexpected intent received; " + intent.getAction());
                break;
            }
        }
    }

    /**
     * Called only with a non-null Config, because a missing extra is logged and dropped above.
     */
    public abstract void onConfigurationReceived(@NonNull Config config);
}
