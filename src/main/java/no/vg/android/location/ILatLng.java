/*
 * Latitude and longitude pair exposed as strings, not numbers.
 */
package no.vg.android.location;

public interface ILatLng {
	String getLatitude();
	String getLongitude();
}
