/*
 * Chooses a location strategy at runtime: a PlayServicesLocationFetcher when Google Play services
 * are reported available, otherwise the LocationManager-based
 * GingerbreadThresholdedLocationFetcher, and logs the chosen class name. Results arrive
 * asynchronously through ILocationCallback.
 */
package no.vg.android.location;

import android.content.Context;

import no.vg.android.logging.LogWrapper;
import no.vg.android.os.GooglePlayServicesHelper;

public abstract class AbstractLocationFetcher {

	public abstract void getLocationAsync(ILocationCallback callback);

	public static AbstractLocationFetcher resolveLocationFetcher(Context ctx, LogWrapper log) {
		AbstractLocationFetcher fetcher;
		if (GooglePlayServicesHelper.isGooglePlayServicesAvailable(ctx)) {
			fetcher = new PlayServicesLocationFetcher(ctx, log);
		} else {
			// Fall back to the LocationManager based strategy
			fetcher = new GingerbreadThresholdedLocationFetcher(ctx, log);
		}
		log.d("VGCommon", String.format("Created location fetcher instance of type: %s",
				fetcher.getClass().getName()));
		return fetcher;
	}
}
