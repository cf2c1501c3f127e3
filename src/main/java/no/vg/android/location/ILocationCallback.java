/*
 * Receives the outcome of an asynchronous location request, either a fix or an exception.
 */
package no.vg.android.location;

import android.location.Location;

public interface ILocationCallback {
	void onLocationReceived(Location location);
	void onError(Exception e);
}
