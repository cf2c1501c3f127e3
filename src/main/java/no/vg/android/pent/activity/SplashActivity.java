/*
 * Shows a splash screen while it decides whether to fetch the user's location, then hands the
 * outcome to PentMain and finishes. Each resume either forwards a result the resolver already
 * produced or runs the permission check. That check requests ACCESS_FINE_LOCATION or finishes
 * without a location, depending on location hardware and the acceptance flag in
 * Container.ClientState. Permission grant and denial events and weather location results arrive on
 * the Container event bus, registered between onStart and onStop. The paths end in onDone, which
 * saves client state, starts PentMain with the result, possibly null, and acts only once.
 */
package no.vg.android.pent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Subscribe;

import no.vg.android.location.LocationManagerHelper;
import no.vg.android.os.PermissionWrapper;
import no.vg.android.pent.Container;
import no.vg.android.pent.R;
import no.vg.android.pent.WeatherLocationResolver;
import no.vg.android.pent.events.WeatherLocationResultEvent;

public class SplashActivity extends FragmentActivity {
    private static final String TAG = "Pent-Splash";
    private WeatherLocationResolver mWeatherLocationNameResolver;
    /**
     * Guards onDone so PentMain is started and this activity finished only once, even if a result
     * event and a resume both reach onDone.
     */
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Container.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finishOrLoadLocation();
    }

    private void finishOrLoadLocation() {
        Container.Log.d(TAG, "finishOrLoadLocation");
        // A result already held by the resolver, for example one that arrived before the activity
        // was paused, is passed on instead of asking for permission again.
        if (mWeatherLocationNameResolver != null && mWeatherLocationNameResolver.getLastResult() != null) {
            onDone(mWeatherLocationNameResolver.getLastResult());
        } else {
            establishLocationPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Container.EventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Container.EventBus.safeUnregister(this);
    }

    private void establishLocationPermissions() {
        LocationManagerHelper helper = new LocationManagerHelper();
        boolean hasHardware = helper.hasLocationSupport(this);
        Container.Log.d(TAG, "Has enabled loc hardware: " + hasHardware);
        // A null flag means the user has not yet answered; this branch and the next both request
        // the permission when hardware is present and the user has not declined.
        if (hasHardware && Container.ClientState.UserAcceptedLocationTracking == null) {
            Container.PermissionWrapper.requestIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, Container.EventBus, this, PermissionWrapper.LOCATION_PERMISSION_REQUEST_CODE);

        } else if (hasHardware && !Container.ClientState.hasUserDeclinedLocationTracking()) {
            Container.PermissionWrapper.requestIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, Container.EventBus, this, PermissionWrapper.LOCATION_PERMISSION_REQUEST_CODE);

        } else if (hasHardware && Container.ClientState.hasUserDeclinedLocationTracking()) {
            // User might have granted the permission earlier - check it before asking again
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The permission is already granted despite a stored decline; a grant reported on
                // the bus sets the flag back to true in onPermissionAccepted.
                Container.PermissionWrapper.requestIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, Container.EventBus, this, PermissionWrapper.LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                Container.Log.d(TAG, "Android.M: Still no location permission");
                onDone(null);
            }

        } else {
            // App or hardware is not enabled for location support
            Container.Log.d(TAG, "Android.L or older: App permission for location disabled");
            // Reached when there is no location hardware, so PentMain starts without a location.
            onDone(null);
        }
    }

    private void beginLoadLocation() {
        Container.Log.d(TAG, "Begin load location");
        mWeatherLocationNameResolver = new WeatherLocationResolver(this, Container.EventBus, Container.LocationFetcher);
        // If the resolver cannot start, PentMain starts without a location.
        if (!mWeatherLocationNameResolver.tryStart()) {
            onDone(null);
        }
    }

    @Subscribe
    public void onWeatherLocationResult(WeatherLocationResultEvent event) {
        Container.Log.d(TAG, "Weather location result received: " + event);
        onDone(event);
    }

    private void onDone(WeatherLocationResultEvent result) {
        Container.Log.d(TAG, "on done" + result);
        if (firstRun) {
            Container.Log.d(TAG, "if on done" + result);
            // Client state, including the location acceptance flag set by the permission handlers,
            // is saved before leaving.
            Container.ClientState.save(this);
            Intent intent = PentMain.createIntent(this, result);
            startActivity(intent);
            finish();
            firstRun = false;
        }
    }

    @Subscribe
    public void onPermissionAccepted(PermissionWrapper.PermissionGrantedEvent event) {
        Container.Log.d(TAG, "Permission accepted event for: " + event.Permission);
        // Events for any other permission are ignored.
        if (event.Permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Container.Log.d(TAG, "Perm got: " + event.Permission);
            Container.ClientState.UserAcceptedLocationTracking = true;
            beginLoadLocation();
        }
    }

    @Subscribe
    public void onPermissionDenied(PermissionWrapper.PermissionDeniedEvent event) {
        Container.Log.d(TAG, "Permission denied event for: " + event.Permission);
        if (event.Permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Container.Log.d(TAG, "Perm denied: " + event.Permission);
            Container.ClientState.UserAcceptedLocationTracking = false;
            onDone(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Container.Log.d(TAG, "onRequestPermissionsResult");
        // Hands the raw result to PermissionWrapper, which made the request in
        // establishLocationPermissions.
        Container.PermissionWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
