/*
 * Serializable place record holding a category, name, boxed coordinates, altitude and country. It
 * can be converted to an android Location, and toString prints every field.
 */
package no.vg.android.serviceclients.pent.entities;

import android.location.Location;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class WeatherLocation implements Serializable {
	public WeatherCategory Category;
	public String Name;
	public Double Latitude, Longitude;
	public Integer Altitude;
	public String Country;

	/**
	 * Latitude and Longitude are unboxed here, so a null coordinate throws NullPointerException.
	 * Altitude is not copied.
	 */
	public Location toLocation() {
		Location location = new Location("");
		location.setLatitude(Latitude);
		location.setLongitude(Longitude);
		return location;
	}

	@Override
	public String toString() {
		return "WeatherLocation{" +
				"Category=" + Category +
				", Name='" + Name + '\'' +
				", Latitude=" + Latitude +
				", Longitude=" + Longitude +
				", Altitude=" + Altitude +
				", Country='" + Country + '\'' +
				'}';
	}
}
