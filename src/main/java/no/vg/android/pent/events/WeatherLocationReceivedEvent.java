/*
 * Pairs a platform Location with a name, both set by the constructor as public fields.
 */
package no.vg.android.pent.events;

import android.location.Location;

public class WeatherLocationReceivedEvent {
    public android.location.Location Location;
    public String Name;

    public WeatherLocationReceivedEvent(Location location, String name) {
        this.Location = location;
        this.Name = name;
    }
}
