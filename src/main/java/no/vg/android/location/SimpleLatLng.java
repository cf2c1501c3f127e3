/*
 * Copies latitude and longitude out of an Android Location once, at construction, and returns them
 * as strings through ILatLng.
 */
package no.vg.android.location;

import android.location.Location;

public class SimpleLatLng implements ILatLng {
    private double latitude;
    private double longitude;

    public SimpleLatLng(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public String getLatitude() {
        // Double.toString may switch to exponent form for small values; for example, 0.0001
        // becomes "1.0E-4".
        return Double.toString(latitude);
    }

    public String getLongitude() {
        return Double.toString(longitude);
    }
}
