/*
 * Requests one location fix through the location manager and delivers it to a callback by way of a
 * broadcast. requestNewLocationUpdate builds a pending intent for SINGLE_LOCATION_UPDATE_ACTION,
 * registers a SingleUpdateReceiver for that action, checks permissions, then asks for a single
 * update. The receiver unregisters itself, passes any location to the callback and removes updates
 * for the pending intent it reads from the inherited shared field.
 */
package no.vg.android.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import no.vg.android.logging.LogWrapper;

/**
 * Location fetcher based on LocationManager
 */

 public class GingerbreadThresholdedLocationFetcher extends
		AbstractThresholdedLocationFetcher {

	public GingerbreadThresholdedLocationFetcher(Context applicationContext, LogWrapper log) {
		super(applicationContext, log);
	}


	@Override
	protected void requestNewLocationUpdate(ILocationCallback callback) {
		Intent active = new Intent(SINGLE_LOCATION_UPDATE_ACTION);

		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent is
		// reused, so the request and the later removeUpdates refer to the same intent.
		mSingleUpdatePendingIntent = PendingIntent.getBroadcast(mContext, 0,
				active, PendingIntent.FLAG_UPDATE_CURRENT);

		IntentFilter filter = new IntentFilter(SINGLE_LOCATION_UPDATE_ACTION);
		BroadcastReceiver locationReceiver = new SingleUpdateReceiver(callback);
		// The receiver is registered before the update is requested so it is in place when the
		// broadcast comes; the permission-failure branch below must undo this registration.
		mContext.registerReceiver(locationReceiver, filter);

		// No update is requested without a location permission
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			mContext.unregisterReceiver(locationReceiver);
			callback.onError(new NoLocationProviderAvailableException());
			return;
		}
		mLocationManager.requestSingleUpdate(mCriteria, mSingleUpdatePendingIntent);
	}

	class SingleUpdateReceiver extends BroadcastReceiver {

		ILocationCallback mListener;

		SingleUpdateReceiver(final ILocationCallback listener) {
			super();
			this.mListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes each receiver handle at most one broadcast.
			context.unregisterReceiver(this);

			Location location = (Location) intent.getExtras().get("location");

			mLog.d(TAG, "SingleUpdateReceiver: Location received: "+location);

			// A null location skips the callback, but updates are still removed below.
			if (location != null)
				mListener.onLocationReceived(location);
			//stop location updates
			mLocationManager.removeUpdates(mSingleUpdatePendingIntent);
		}
	}
}
