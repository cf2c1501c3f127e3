/*
 * Resolves the device location for weather use over an Otto event bus, one run per tryStart.
 * tryStart registers the resolver, announces the start and asks the location service for a fix
 * within a 5000 ms timeout. The first subscriber to fire builds a WeatherLocationResultEvent,
 * stores it as mLastResult, unregisters the resolver and posts the result. That subscriber may
 * report a raw location, a named location, a location-service error or a weather-service error.
 * Because the resolver unregisters there, later events from the same run are not handled.
 */
package no.vg.android.pent;

import android.content.Context;

import com.squareup.otto.Subscribe;

import no.vg.android.location.LocationFetcherCallbackWrapper;
import no.vg.android.location.LocationManagerHelper;
import no.vg.android.location.LocationReceivedEvent;
import no.vg.android.location.LocationServiceErrorEvent;
import no.vg.android.location.NoLocationAvailableException;
import no.vg.android.location.NoLocationProviderAvailableException;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.pent.events.StartLocationCoordsLoadEvent;
import no.vg.android.pent.events.WeatherLocationReceivedEvent;
import no.vg.android.pent.events.WeatherLocationResultEvent;
import no.vg.android.pent.events.WeatherServiceErrorEvent;
import no.vg.android.pent.serializing.SerializableLocation;

public class WeatherLocationResolver {


    /**
     * Passed to checkLocationAndPostEvent as the wait limit for a location fix.
     */
    public static final long LOCATION_SERVICE_TIMEOUT_MS = 5000;

    private final Context mContext;

    private final LocationFetcherCallbackWrapper mLocationService;

    private final ImprovedEventBus mEventBus;
    private final LocationManagerHelper mLocationHelper;

    /**
     * Outcome of the most recent run, whether success or error. It is null until a run finishes.
     */
    private WeatherLocationResultEvent mLastResult;


    public WeatherLocationResolver(Context context, ImprovedEventBus eventBus, LocationFetcherCallbackWrapper locationService) {
        mContext = context;
        mEventBus = eventBus;
        mLocationService = locationService;
        mLocationHelper = new LocationManagerHelper();
    }


    public boolean tryStart() {
        // Registration comes before the request so that a reply posted while
        // checkLocationAndPostEvent is still running reaches the subscribers.
        mEventBus.register(this);

        if (mLocationHelper.hasLocationSupport(mContext)) {
            mEventBus.post(new StartLocationCoordsLoadEvent());

            mLocationService.checkLocationAndPostEvent(LOCATION_SERVICE_TIMEOUT_MS);

            return true;
        }

        // Without location support no request is made, so the resolver drops its registration and
        // reports false.
        mEventBus.safeUnregister(this);
        return false;
    }


    @Subscribe
    public void onLocationServiceError(LocationServiceErrorEvent errorEvent) {
        // A missing provider ends the run with a result whose ErrorMessage is null and whose
        // Location is unset. It is not logged.
        if (errorEvent.Error instanceof NoLocationProviderAvailableException) {
            doneWithError(null);
            return;
        }

        String errorMessage;
        // "No location" is only logged. Any other location error is reported through
        // reportException and gets the general message.
        if (errorEvent.Error instanceof NoLocationAvailableException) {
            Container.Log.e(errorEvent.Error);
            errorMessage = mContext.getString(R.string.err_location_service_noresult);
        } else {
            errorMessage = mContext.getString(R.string.err_location_service_general);
            Container.Log.reportException(errorEvent.Error);
        }

        doneWithError(errorMessage);
    }


    @Subscribe
    public void onWeatherServiceError(WeatherServiceErrorEvent errorEvent) {
        Exception ex;
        String errorMessage;

        // Here Exception is the inner class declared below, not java.lang.Exception. A missing
        // place name goes to reportException, while any other weather error is only logged.
        if (errorEvent.Error == WeatherServiceErrorEvent.ErrorType.NoLocationFound) {
            errorMessage = mContext.getString(R.string.err_no_placename_found);
            ex = new Exception(errorMessage);
            Container.Log.reportException(ex);
        } else {
            errorMessage = mContext.getString(R.string.err_general_pent_no_error);
            ex = new Exception(errorMessage);
            Container.Log.e(ex);
        }

        doneWithError(errorMessage);
    }


    @Subscribe
    public void onLocationReceived(LocationReceivedEvent locationReceivedEvent) {
        WeatherLocationResultEvent weatherLocationResultEvent = new WeatherLocationResultEvent();
        // A bare fix carries no LocationName.
        weatherLocationResultEvent.Location = new SerializableLocation(locationReceivedEvent.Location);

        doneSuccess(weatherLocationResultEvent);
    }


    @Subscribe
    public void onNameForLocationReceived(WeatherLocationReceivedEvent namedLocationReceivedEvent) {
        WeatherLocationResultEvent weatherLocationResultEvent = new WeatherLocationResultEvent();
        // A named result carries both the place name and its coordinates.
        weatherLocationResultEvent.LocationName = namedLocationReceivedEvent.Name;
        weatherLocationResultEvent.Location = new SerializableLocation(namedLocationReceivedEvent.Location);

        doneSuccess(weatherLocationResultEvent);
    }


    private void doneSuccess(WeatherLocationResultEvent result) {
        mLastResult = result;

        mEventBus.safeUnregister(this);

        mEventBus.post(result);
    }


    /**
     * Error results carry only ErrorMessage. They travel through the same store, unregister and
     * post steps as doneSuccess, so listeners handle one event type.
     */
    private void doneWithError(String errorMessage) {
        WeatherLocationResultEvent result = new WeatherLocationResultEvent();
        result.ErrorMessage = errorMessage;
        mLastResult = result;

        mEventBus.safeUnregister(this);

        mEventBus.post(result);
    }


    public WeatherLocationResultEvent getLastResult() {
        return mLastResult;
    }


    /**
     * A non-static inner class that shadows java.lang.Exception inside this class. Each instance
     * holds a reference to its resolver.
     */
    public class Exception extends RuntimeException {
        public Exception(String message) {
            super(message);
        }
    }
}
