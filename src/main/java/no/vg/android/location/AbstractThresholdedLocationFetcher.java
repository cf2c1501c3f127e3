/*
 * Answers location requests from cached fixes when they are good enough and falls back to a fresh
 * fix otherwise. A maximum age in seconds becomes an absolute cutoff timestamp. Each enabled
 * provider matching coarse-accuracy criteria has its last known location checked against the
 * accuracy limit and that cutoff. The best passing fix goes to the callback. If none passes, the
 * subclass's requestNewLocationUpdate runs, and if no provider matches, the callback gets
 * NoLocationProviderAvailableException.
 */
package no.vg.android.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import no.vg.android.lang.VgDateUtils;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;

 public abstract class AbstractThresholdedLocationFetcher extends AbstractLocationFetcher {

	protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.radioactiveyak.places.SINGLE_LOCATION_UPDATE_ACTION";
	protected static String TAG = "VG-LastLocationFinder";
	protected LocationManager mLocationManager;
	protected Criteria mCriteria;

	protected PendingIntent mSingleUpdatePendingIntent;
	protected Context mContext;
	protected LogWrapper mLog;

	public AbstractThresholdedLocationFetcher(Context applicationContext) {
		this(applicationContext, new LogWrapper(new NullLogWriter()));
	}

	public AbstractThresholdedLocationFetcher(Context applicationContext, LogWrapper log) {
		mContext = applicationContext;

		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		// By using Criteria, we allow Android to select the most appropriate
		// provider for finding locations
		mCriteria = new Criteria();
		// Coarse is the less strict accuracy setting, so more providers can match in getProviders.
		mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
		mLog = log;
	}

	/**
	 * Passes Integer.MAX_VALUE for both limits, so the accuracy check accepts any fix and the age
	 * limit is as wide as the parameters allow.
	 */
	@Override
	public void getLocationAsync(ILocationCallback callback) {
		// Specify huge limits: We accept location forever

		getLocationAsync(Integer.MAX_VALUE, Integer.MAX_VALUE, callback);
	}

	public void getLocationAsync(final int maxAccuracyMeters, final long maxAgeSeconds, final ILocationCallback callback) {
		// The cutoff is compared with Location.getTime, so it must be on the same
		// epoch-millisecond scale.
		getLocationAsyncByTimestamp(maxAccuracyMeters, new VgDateUtils().getNowMinusSeconds(maxAgeSeconds), callback);
	}

	private void getLocationAsyncByTimestamp(int maxAccuracyMeters, long hasToBeNewerThanTimeStamp, ILocationCallback callback) {


		mLog.i(TAG, String.format("%s - iterating providers...", getClass()));

		// Get a list of all available providers in order of availability and
		// accuracy
		List<String> matchingProviders = mLocationManager.getProviders(mCriteria, true);
		// An empty provider list skips straight to onError, with no fresh request.
		if (matchingProviders.size() > 0) {
			// With these start values the first passing fix always wins. If nothing passes,
			// bestAccuracy stays at Float.MAX_VALUE, above any int limit, which forces a fresh
			// request below.
			long bestTimestamp = Long.MIN_VALUE;
			float bestAccuracy = Float.MAX_VALUE;
			Location bestResult = null;

			for (String provider : matchingProviders) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				String logStr = String.format("--Provider: [%s]", provider);
				if (location != null) {

					float accuracy = location.getAccuracy();
					long time = location.getTime();

					// Conclude if it's better?
					boolean isBetterResult = accuracy <= bestAccuracy && time >= bestTimestamp;

					// Is it within the thresholds?
					boolean isWithinThreshold = accuracy <= maxAccuracyMeters && time >= hasToBeNewerThanTimeStamp;

					// Note that the timestamp is expressed in milliseconds since January 1, 1970.
					long ageSeconds = (System.currentTimeMillis() - time) / 1000;

					// A fix replaces the best only if it is no less accurate and no older; for
					// example, with a best of 50 m at time 1000, a 20 m fix at time 900 is not
					// taken.
					if (isBetterResult && isWithinThreshold) {
						bestResult = location;
						bestTimestamp = time;
						bestAccuracy = accuracy;
					}

					logStr += String.format(" accuracy: [%s], age seconds: [%s]. Within threshold [%s] better than current best [%s] Timestamp: %s",
							accuracy,
							ageSeconds,
							isWithinThreshold,
							isBetterResult, time);

				}
				// Logged for every provider, including those with no last known location.
				mLog.i(TAG, logStr);
			}

			// If the best result is beyond the provided maximum age, request a single location from the location manager for the best provider
			if (bestTimestamp < hasToBeNewerThanTimeStamp || bestAccuracy > maxAccuracyMeters) {
				// Reached only when no fix passed both thresholds, because any passing fix sets
				// both best values within the limits.
				mLog.i(TAG, "Requesting new location update through LocationManager");

				if (bestTimestamp < hasToBeNewerThanTimeStamp)
					mLog.i("LocFinder: Best time too old - refreshing ("+bestTimestamp+"<"+hasToBeNewerThanTimeStamp+")");

				if (bestAccuracy > maxAccuracyMeters)
					mLog.i("LocFinder: Best accuracy too inaccurate - refreshing ("+bestAccuracy+">"+maxAccuracyMeters+")");

				requestNewLocationUpdate(callback);
			} else {
				mLog.i(TAG, "Sending last known location to callback");
				// bestResult is non-null here, since this branch needs a fix that passed both
				// thresholds.
				callback.onLocationReceived(bestResult);
			}
		} else {
			mLog.w(TAG, "No location providers found");
			callback.onError(new NoLocationProviderAvailableException());
		}
	}

	/**
	 * Called only when no cached fix meets the thresholds; implementations get the caller's
	 * callback to report through.
	 */
	protected abstract void requestNewLocationUpdate(ILocationCallback callback);
}
