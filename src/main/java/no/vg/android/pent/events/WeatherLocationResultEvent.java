/*
 * Serializable holder for a location name, its stored coordinates and an error message, filled
 * field by field.
 */
package no.vg.android.pent.events;

import java.io.Serializable;

import no.vg.android.pent.serializing.SerializableLocation;

public class WeatherLocationResultEvent implements Serializable {
    public String LocationName;
    public SerializableLocation Location;
    public String ErrorMessage;
}
