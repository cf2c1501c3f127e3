/*
 * Holds three process-wide static AtomicLong counters that any code can update; getMetrics copies
 * their current values into a Metrics snapshot, and resetMetrics zeroes them.
 */
package com.oblera.spt.tracking.sdk.metrics;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class MetricsCollector {

    private static final String TAG = MetricsCollector.class.getSimpleName();

    public static final AtomicLong cisCallCount = new AtomicLong(0);
    public static final AtomicLong eventsCount = new AtomicLong(0);
    public static final AtomicLong dispatchedEvents = new AtomicLong(0);

    public static Metrics getMetrics() {
        return new Metrics(cisCallCount.get(), eventsCount.get(), dispatchedEvents.get());
    }


    /**
     * Each counter is read and set on its own, so a getMetrics running at the same time may see
     * some counters already zeroed and others not.
     */
    public static void resetMetrics() {
        Log.d(TAG, "Metrics reset");
        eventsCount.set(0);
        cisCallCount.set(0);
        dispatchedEvents.set(0);
    }
}
