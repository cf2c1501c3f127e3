/*
 * Asks the weather service, through an asynchronous Ion request, for the place name of a location,
 * and reports the outcome only through the bus, never by return value. A usable name yields a
 * WeatherLocationReceivedEvent carrying the original location. A null body, the default
 * placeholder name or a failed request each yield a WeatherServiceErrorEvent with a matching error
 * type.
 */
package no.vg.android.pent.services;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.squareup.otto.Bus;

import no.vg.android.location.SimpleLatLng;
import no.vg.android.logging.LogWrapper;
import no.vg.android.os.AppHelper;
import no.vg.android.pent.comms.ErrorHandlingIonCallback;
import no.vg.android.pent.events.WeatherLocationReceivedEvent;
import no.vg.android.pent.events.WeatherServiceErrorEvent;
import no.vg.android.pent.services.models.WeatherLocationName;
import no.vg.android.vg.VgAddressBook;

/**
 * Looks up the weather service's place name for a location and posts the result on the event bus
 */
public class WeatherClient {
	private final static String TAG = "VG-WeatherClient";
	/**
	 * Name of location that weather service returns when no real name was found.
	 */
	private static final String NOT_REALLY_FOUND_NAME = "Oslo-default";

	private LogWrapper mLog;
	private Bus mEventBus;

	public WeatherClient(Bus eventBus, LogWrapper log) {
		mEventBus = eventBus;
		mLog = log;
	}

	public void fetchNameForLocation(Context context, Location location) {
		// Returns at once; the outcome arrives later as a bus event from the request callback.
		fetchWeatherPhase1(context, location);
	}

	private void fetchWeatherPhase1(final Context context, final Location location) {
		// Perform the request
		SimpleLatLng latLng = new SimpleLatLng(location);
		String url = VgAddressBook.getWeatherLocationUrl(latLng);
		// The header is the platform default agent, followed by app markers and the version code
		// string.
		String userAgent = String.format("%s vg_app_ VG/Pent/%s VG-App", getUserAgent(context), AppHelper.getAppVersionCodeString(context));

		Ion.with(context)
				.load(url)
				.userAgent(userAgent)
				.as(new TypeToken<WeatherLocationName>() {

				}).withResponse().setCallback(new ErrorHandlingIonCallback<WeatherLocationName>(mLog, mEventBus) {
			@Override
			protected void onSuccess(WeatherLocationName result) {
				// The placeholder name means the service matched no real place, so it is treated
				// like an empty result.
				if (result == null || NOT_REALLY_FOUND_NAME.equals(result.Name)) {
					mEventBus.post(new WeatherServiceErrorEvent(WeatherServiceErrorEvent.ErrorType.NoLocationFound));
				} else {
					mEventBus.post(new WeatherLocationReceivedEvent(location, result.Name));
				}
			}

			@Override
			protected void onError(Exception e, Response<WeatherLocationName> response) {
				// The base callback runs first, then the HTTP error type is posted so listeners
				// learn that the lookup failed.
				super.onError(e, response);
				mEventBus.post(new WeatherServiceErrorEvent(WeatherServiceErrorEvent.ErrorType.HttpErrorWhenFetchingLocation));
			}
		});
	}

	private String getUserAgent(Context context) {
		// WebSettings.getDefaultUserAgent exists only from API 17; older devices use the JVM
		// http.agent property.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return WebSettings.getDefaultUserAgent(context);
		} else {
			return System.getProperty("http.agent");
		}
	}

}
