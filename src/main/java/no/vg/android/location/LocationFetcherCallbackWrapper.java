/*
 * Turns one asynchronous location request into a single event on an Otto bus: a
 * LocationReceivedEvent on success, or a LocationServiceErrorEvent on error or timeout.
 * checkLocationAndPostEvent starts the fetch with a callback tied to a fresh ErrorFlag and, when a
 * timeout is given, schedules a timer task. The callbacks and the timer share that flag, so once
 * an error is posted or the timer fires, a later success is dropped. The timeout event is posted
 * through a Handler rather than from the timer thread.
 */
package no.vg.android.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.squareup.otto.Bus;

import java.util.Timer;
import java.util.TimerTask;

import no.vg.android.logging.LogWrapper;

public class LocationFetcherCallbackWrapper {

    private static final String TAG = "VG-LFCW";
    private final LogWrapper mLog;
    private final Bus mEventBus;
    AbstractLocationFetcher mFetcher;



    public LocationFetcherCallbackWrapper(AbstractLocationFetcher fetcher, Bus eventBus, final LogWrapper log) {
        mFetcher = fetcher;
        mEventBus = eventBus;
        mLog = log;
    }

    public void checkLocationAndPostEvent() {
        checkLocationAndPostEvent(null);
    }

    /**
     * A null timeoutMillis means no timer, so only the fetcher's callbacks decide which event is
     * posted.
     */
    public void checkLocationAndPostEvent(final Long timeoutMillis) {
        final ErrorFlag errorFlag = new ErrorFlag();
        mFetcher.getLocationAsync(new ILocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                onSuccess(location,  errorFlag);
            }

            @Override
            public void onError(Exception e) {
                LocationFetcherCallbackWrapper.this.onError(e,  errorFlag);
            }
        });

        // The flag is read after getLocationAsync returns because a fetcher can report an error
        // before returning; in that case no timer is started.
        if (timeoutMillis != null && !errorFlag.ErrorEventSent) {
            // Start a timeout for the location fetcher
            final Handler timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /*
                        We create a handler and timeout and send a failure message if a location is not received in time..
                    */
                    onTimeout();
                }
            };

            Timer locationTimeoutTimer = new Timer();
            locationTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Locking the flag pairs with onSuccess: either the success posts first and
                    // the timeout is skipped, or the timer marks the error first and the success
                    // is dropped.
                    synchronized (errorFlag) {
                        errorFlag.ErrorEventSent = true;

                        if (!errorFlag.SuccessSent) {
                            timeoutHandler.obtainMessage().sendToTarget();
                        }
                    }
                }
            }, timeoutMillis); //milliseconds
        }

    }

    private void onSuccess(Location location, ErrorFlag errorFlag) {
        synchronized (errorFlag) {
            if (!errorFlag.ErrorEventSent) {
                errorFlag.SuccessSent = true;
                mEventBus.post(new LocationReceivedEvent(location, mFetcher.getClass()));
            }
        }
    }

    /**
     * Expected no-location conditions are only logged as warnings, and other exceptions are
     * reported; only the first error for a request posts an event.
     */
    private void onError(Exception e, ErrorFlag errorFlag) {
        if (e instanceof NoLocationAvailableException || e instanceof NoLocationProviderAvailableException) {
            mLog.w(TAG, e.getClass().toString());
        } else {
            mLog.reportException(e);
        }


        if (!errorFlag.ErrorEventSent) {
            errorFlag.ErrorEventSent = true; //Will prevent further success events to be emitted
            mEventBus.post(new LocationServiceErrorEvent(e, mFetcher.getClass()));
        }
    }


    private void onTimeout() {
        mEventBus.post(new LocationServiceErrorEvent(new LocationFetcherTimeoutException(), mFetcher.getClass()));
    }

    /**
     * Posted as the error when the location fetching timer times out.
     */
    public static class LocationFetcherTimeoutException extends RuntimeException {

    }

    /**
     * A private class used to transfer the error flags between the locationfetcher, the timeout timer and the onSuccess/onError callbacks.
     */
    private class ErrorFlag {
        boolean SuccessSent;
        boolean ErrorEventSent;
    }
}
