/*
 * Fetches a location through the Google Play services fused location API, connecting a
 * GoogleApiClient on first use. getLocationAsync fails at once when the network provider is off.
 * If the client is not connected, it parks the callback in mCallbackOnConnect and connects, and
 * onConnected or onConnectionFailed later hands that callback to getLocation or fails it.
 * getLocation returns the last known location when there is one, and otherwise requests a single
 * low-power update. Only one pending callback is held, so a second request made while connecting
 * replaces the first.
 */
package no.vg.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import no.vg.android.logging.LogWrapper;

public class PlayServicesLocationFetcher extends AbstractLocationFetcher implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "VG-PlayServicesLocationFetcher";
	private final LogWrapper mLog;
	private final Context mContext;

	/**
	 * Callback waiting for the connection to finish; it is null when none is pending and is
	 * cleared before use, so each parked callback is answered once.
	 */
	private ILocationCallback mCallbackOnConnect;

	private final GoogleApiClient mLocationClient;

	public PlayServicesLocationFetcher(final Context context, LogWrapper log) {
		mContext = context;
		mLog = log;

		mLocationClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	@Override
	public void getLocationAsync(final ILocationCallback callbackOnConnect) {

		// isProviderAvailable returns false when the provider check throws a SecurityException, so
		// a missing permission also ends here with an error.
		boolean hasNetworkLocationProvider = LocationManagerHelper.isProviderAvailable(mContext, LocationManager.NETWORK_PROVIDER);
		mLog.d(TAG, "Network provider available? " + hasNetworkLocationProvider);

		// Fail right away if the network location provider is disabled.
		if (!hasNetworkLocationProvider) {
			callbackOnConnect.onError(new NoLocationProviderAvailableException());
			return;
		}


		if (!mLocationClient.isConnected()) {
			mCallbackOnConnect = callbackOnConnect;
			mLocationClient.connect();
			mLog.d(TAG, "connecting...");
			return;
		}

		getLocation(callbackOnConnect);
	}

	private void getLocation(final ILocationCallback callback) {
		mLog.d(TAG, "Getting location (GooglePlayServices)");

		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// No location permission granted
			callback.onError(new NoLocationProviderAvailableException());
			return;
		}
		// getLastLocation returns a cached fix without waiting; null means none is cached, which
		// leads to requesting a fresh one.
		Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
		if (location == null) {
			requestLocationUpdate(callback);
		} else {
			onLocationReceived(location, callback);
		}
	}

	private void requestLocationUpdate(final ILocationCallback callback) {
		mLog.d(TAG, "Location == null. Requesting a single update");
		LocationRequest locationRequest = LocationRequest.create();
		// With one update, the listener fires once and the callback gets a single location.
		locationRequest.setNumUpdates(1); // 1 == single request

		// Low-power priority trades precision for battery.
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// No location permission granted
			return;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				onLocationReceived(location, callback);
			}
		});
	}

	private void onLocationReceived(final Location location, final ILocationCallback callback) {
		mLog.d(TAG, String.format("Location received from provider [%s]", location.getProvider()));
		callback.onLocationReceived(location);
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		mLog.d(TAG, "Connected");
		if (mCallbackOnConnect != null) {
			// A location was requested while connecting; fetch it now.
			ILocationCallback callback = mCallbackOnConnect;
			// The field is cleared before getLocation runs, so a later connection event cannot
			// reuse this callback and a new request can be parked.
			mCallbackOnConnect = null;
			getLocation(callback);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspension leaves any parked callback waiting until onConnected or onConnectionFailed
		// runs.
		mLog.w(TAG, "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		mLog.e(TAG, "onConnectionFailed: " + connectionResult.toString());
		if (mCallbackOnConnect != null) {
			// A location was requested while connecting; it can't be fetched.
			ILocationCallback callback = mCallbackOnConnect;
			mCallbackOnConnect = null;
			callback.onError(new NoLocationProviderAvailableException());
		}
	}
}
