/*
 * Copies a platform Location's latitude and longitude into final doubles that can be serialized,
 * and can rebuild a Location from them.
 */
package no.vg.android.pent.serializing;

import android.location.Location;

import java.io.Serializable;

public class SerializableLocation implements Serializable {
    public final double Longitude;
    public final double Latitude;

    public SerializableLocation(Location location) {
        this.Latitude = location.getLatitude();
        this.Longitude = location.getLongitude();
    }

    public Location getAsLocation() {
        // The rebuilt Location holds just the two coordinates, with no time or accuracy.
        Location location = new Location("");
        location.setLongitude(this.Longitude);
        location.setLatitude(this.Latitude);
        return location;
    }
}
