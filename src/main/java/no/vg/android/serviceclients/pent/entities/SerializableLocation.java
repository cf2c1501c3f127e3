/*
 * Immutable latitude and longitude pair that can be serialized. It can be built from a "lat;lng"
 * string, an android Location or two doubles, and turned back into a Location.
 */
package no.vg.android.serviceclients.pent.entities;

import android.location.Location;

import java.io.Serializable;

import no.vg.android.errorhandling.VgGeneralRuntimeException;

public class SerializableLocation implements Serializable
{
	public final double Latitude;
	public final double Longitude;

	/**
	 * Parses a string such as "59.9;10.7" into Latitude 59.9 and Longitude 10.7. Anything that
	 * does not split into exactly two parts, or a part that Double cannot parse, ends in
	 * VgGeneralRuntimeException.
	 */
	public SerializableLocation(String latLngString)
	{
		String[] split = latLngString.split(";");
		if(split.length != 2)
			throw new VgGeneralRuntimeException("latLngString must contain a single semicolon");
		try
		{
			Latitude = Double.parseDouble(split[0]);
			Longitude = Double.parseDouble(split[1]);
		}
		catch(Exception ex)
		{
			throw new VgGeneralRuntimeException(ex);
		}
	}

	public SerializableLocation(Location location)
	{
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
	}

	public SerializableLocation(double latitude, double longitude)
	{
		Latitude = latitude;
		Longitude = longitude;
	}

	public Location getAsLocation()
	{
		// Provider name is empty and only the coordinates are set.
		Location l = new Location("");
		l.setLongitude(Longitude);
		l.setLatitude(Latitude);
		return l;
	}
}
