/*
 * Base receiver that registers itself on construction for local IDENTIFIED broadcasts and passes
 * each received identity to the subclass. safeOnReceive drops null intents and null actions, and
 * logs a missing identity extra or any other action. Only after those checks does it call
 * onIdentityReceived, with the extra cast to IdentifyData. Registration goes through
 * LocalBroadcastManager, so only broadcasts sent within the app's process are received.
 */
package com.oblera.spt.tracking.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.util.Preconditions;

public abstract class IdentityBroadcastReceiver extends SDKBroadcastReceiver {

    private static final String TAG = IdentityBroadcastReceiver.class.getSimpleName();
    /**
     * This filter, the constructor's filter and the case label in safeOnReceive repeat the same
     * action literal. All three must change together, or broadcasts will be missed or land in the
     * default branch.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter("com.oblera.spt.tracking.sdk.service.IdentityService.IDENTIFIED");

    /**
     * The receiver listens from the moment it is constructed, so callbacks can arrive as soon as
     * the base constructor returns.
     */
    public IdentityBroadcastReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter("com.oblera.spt.tracking.sdk.service.IdentityService.IDENTIFIED"));
    }

    @Override
    public void safeOnReceive(Context context, Intent intent) {
        if (Preconditions.isNull(intent, TAG, "Null intent, aborting")
                || Preconditions.isNull(intent.getAction(), TAG, "Null action, aborting")) {
            return;
        }

        switch (intent.getAction()) {
            case "com.oblera.spt.tracking.sdk.service.IdentityService.IDENTIFIED": {
                // The identity travels as a Parcelable extra and is cast to IdentifyData. An extra
                // of another Parcelable type would throw ClassCastException at the cast.
                Parcelable identityParcel = intent.getParcelableExtra("com.oblera.spt.tracking.sdk.service.IdentityService.EXTRA_IDENTITY");
                if (identityParcel != null) {
                    onIdentityReceived((IdentifyData) identityParcel);
                } else {
                    SPTLog.e(TAG, "Received null identity");
                }
                break;
            }

            // Any other action is logged as an error and ignored.
            default: {
                SPTLog.e(TAG, "Unexpected intent received; " + intent.getAction());
                break;
            }
        }
    }

    /**
     * Receives only non-null identities, because a missing extra is logged and never reaches this
     * method.
     */
    public abstract void onIdentityReceived(@NonNull IdentifyData identity);

}
