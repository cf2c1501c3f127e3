/*
 * Asks the location manager for the best enabled provider matching the inherited criteria and
 * registers a one-shot listener on it. The listener passes the first non-null location to the
 * callback and then unregisters itself. Updates are delivered on the main looper, so the callback
 * runs on the UI thread.
 */
package no.vg.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import no.vg.android.logging.LogWrapper;

/**
 * Requests a location update from the best enabled provider matching the criteria and uses the
 * first location received.
 */
public class LegacyThresholdedLocationFetcher extends AbstractThresholdedLocationFetcher {
    protected static String TAG = "VG-PreGingerbreadLastLocationFinder";

    // constructor
    public LegacyThresholdedLocationFetcher(Context context) {
        super(context);
    }

    public LegacyThresholdedLocationFetcher(Context context, LogWrapper log) {
        super(context, log);
    }

    @Override
    protected void requestNewLocationUpdate(ILocationCallback callback) {
        // Passing true limits the choice to enabled providers; null means none matches.
        String bestProvider = mLocationManager.getBestProvider(mCriteria, true);
        // With no provider, nothing is requested and the callback is never called.
        if (bestProvider != null) {
            SingleUpdateListener listener = new SingleUpdateListener(callback);
            // Zero minimum time and distance ask for updates as soon as possible, whatever thread
            // calls this method.
            mLocationManager.requestLocationUpdates(bestProvider, 0, 0, listener, mContext.getMainLooper());
        }
    }

    /**
     * Listens to all location updates, but stops them as soon as it gets the first hit back
     */
    class SingleUpdateListener implements LocationListener {
        private ILocationCallback mCallback;

        SingleUpdateListener(ILocationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.d(TAG, "Single Location Update Received: " + location.getLatitude() + "," + location.getLongitude());
                mCallback.onLocationReceived(location);
            }
            // Removal runs even for a null location, so a null first update ends the request
            // without reaching the callback.
            mLocationManager.removeUpdates(this);
        }

        /**
         * Status and provider changes are ignored, so a disabled provider leaves the listener
         * registered until a location arrives.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
