/*
 * Event pairing a received Location with the fetcher class that produced it; both fields are
 * public and mutable.
 */
package no.vg.android.location;

import android.location.Location;

import java.util.Locale;

public class LocationReceivedEvent {
	public LocationReceivedEvent(Location location, Class locationFetcherClass) {
		Location = location;
		LocationFetcherType = locationFetcherClass;
	}

	public Location Location;
	public Class LocationFetcherType;

	@Override
	public String toString() {
		// A null location prints as empty, and Locale.ENGLISH keeps a dot as the decimal
		// separator.
		String locationString = Location == null ? "" : String.format(Locale.ENGLISH, "%f, %f", Location.getLatitude(), Location.getLongitude());

		return String.format("LocationReceivedEvent: %s -- type: %s", locationString, LocationFetcherType);
	}
}
