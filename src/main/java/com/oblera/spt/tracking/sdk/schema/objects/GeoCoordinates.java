/*
 * A Location holding coordinates as strings. createFromLocation copies them out of an SDKLocation.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.models.SDKLocation;

@SuppressWarnings("unused")
public class GeoCoordinates extends Location {

    /**
     * Converts each number with its toString, so a latitude of 59.5 becomes "59.5" and an accuracy
     * of 5.0f becomes "5.0". The time is stored in the deprecated timestamp field, and elevation
     * and method stay null.
     */
    public static GeoCoordinates createFromLocation(@NonNull SDKLocation sdkLocation) {
        final GeoCoordinates geoCoordinates = new GeoCoordinates();
        geoCoordinates.longitude = Double.toString(sdkLocation.getLongitude());
        geoCoordinates.latitude = Double.toString(sdkLocation.getLatitude());
        geoCoordinates.accuracy = Float.toString(sdkLocation.getAccuracy());
        geoCoordinates.timestamp = Long.toString(sdkLocation.getTime());
        return geoCoordinates;
    }

    public String latitude;
    public String longitude;
    public String elevation;
    public String accuracy;
    public String method;
    @Deprecated
    public String timestamp;

}
