/*
 * Supplies the device's most recent known location as an SDKLocation, or null, through the fused
 * location API of the GoogleApiClient given at construction. getLocation delegates to
 * getLastLocation, which first asks hasGetLocationPermission whether fine or coarse location
 * permission is granted, and only then queries the client.
 */
package com.oblera.spt.tracking.sdk.models;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.oblera.spt.tracking.sdk.log.SPTLog;

public class DefaultLocationProvider implements LocationProvider {

    public static final String TAG = DefaultLocationProvider.class.getSimpleName();
    private Context context;
    GoogleApiClient googleApiClient;

    public DefaultLocationProvider(Context context, GoogleApiClient googleApiClient) {
        this.context = context;
        this.googleApiClient = googleApiClient;
    }

    @Nullable
    private SDKLocation getLastLocation() {
        SDKLocation sdkLocation = null;
        // Without either location permission the client is never queried; null is returned and
        // only a debug line is logged.
        if (hasGetLocationPermission()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // The fused API gives null when no location is known yet, which also leaves the result
            // null.
            if (location != null) {
                sdkLocation = new SDKLocation(location);
            }
        } else {
            SPTLog.d(TAG,"No location permission");
        }

        return sdkLocation;
    }

    private boolean hasGetLocationPermission() {
        // Both results start as denied, so a check that throws counts as not granted.
        int fineLocationPermission = PackageManager.PERMISSION_DENIED;
        int coarseLocationPermission = PackageManager.PERMISSION_DENIED;
        try {
            fineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Throwable t) {
            SPTLog.e(TAG, "Exception when checking fine location permission");
        }

        // Each check has its own try, so a failure in the fine check does not stop the coarse
        // check.
        try {
            coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        } catch (Throwable t) {
            SPTLog.e(TAG, "Exception when checking coarse location permission");
        }

        SPTLog.d(TAG, "FineLocationPermission=" + fineLocationPermission);
        SPTLog.d(TAG, "CoarseLocationPermission=" + coarseLocationPermission);

        // Either permission is enough; for example, coarse granted and fine denied returns true.
        return (fineLocationPermission == PackageManager.PERMISSION_GRANTED) || (coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    @Nullable
    public SDKLocation getLocation() {
        return getLastLocation();
    }

}
