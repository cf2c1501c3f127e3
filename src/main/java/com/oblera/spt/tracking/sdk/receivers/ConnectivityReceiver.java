package com.oblera.spt.tracking.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.oblera.spt.tracking.sdk.log.SPTLog;

/**
 * BroadcastReceiver class which extends BroadcastReceiver.
 * Used to pass changes in the devices connectivity status
 * on as a local broadcast.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static final String NETWORKCHANGE = "com.oblera.spt.tracking.sdk.receivers.ConnectivityReceiver.NETWORKCHANGE";
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SPTLog.d(TAG, "Local broadcast of network state change.");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NETWORKCHANGE));
    }
}
