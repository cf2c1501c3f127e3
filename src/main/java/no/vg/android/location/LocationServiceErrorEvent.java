/*
 * Event pairing a location error with the class of the fetcher that reported it.
 */
package no.vg.android.location;

public class LocationServiceErrorEvent {
	public Exception Error;
	public Class LocationFetcherType;

	public LocationServiceErrorEvent(Exception exception, Class locationFetcherClass) {
		Error = exception;
		LocationFetcherType = locationFetcherClass;
	}
}
