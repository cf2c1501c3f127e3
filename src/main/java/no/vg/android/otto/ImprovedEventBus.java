/*
 * Otto bus that logs registrations, posts and unregistrations through a LogWrapper under a fixed
 * tag, around the standard Bus behaviour.
 */
package no.vg.android.otto;

import com.squareup.otto.Bus;

import no.vg.android.logging.LogWrapper;

public class ImprovedEventBus extends Bus {

    private static final String TAG = "VG-Otto";

    private final LogWrapper mLogger;


    public ImprovedEventBus(LogWrapper logger) {
        mLogger = logger;
    }


    @Override
    public void register(Object object) {
        super.register(object);

        mLogger.i(TAG, "Registering " + object);
    }


    @Override
    public void post(Object event) {
        // The event is logged before dispatch, so its log line appears ahead of anything the
        // subscribers log.
        if (mLogger != null) {
            mLogger.d(TAG, "Posting otto-event: " + event);
        }
        super.post(event);
    }


    public void safeUnregister(Object object) {
        try {
            super.unregister(object);
            mLogger.i(TAG, "Unregistered " + object);
        }
        catch (Exception deadException) {
            mLogger.w(TAG, "safeUnregister(): Object is not registered: " + object);
        }
    }
}
