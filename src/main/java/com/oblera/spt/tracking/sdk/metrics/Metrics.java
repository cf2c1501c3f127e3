/*
 * Immutable snapshot of three counters; the constructor's callsToCis argument is stored in the
 * cisCalls field.
 */
package com.oblera.spt.tracking.sdk.metrics;

public class Metrics {
    public final long cisCalls;
    public final long collectedEvents;
    public final long dispatchedEvents;

    public Metrics(long callsToCis, long collectedEvents, long dispatchedEvents) {
        this.cisCalls = callsToCis;
        this.collectedEvents = collectedEvents;
        this.dispatchedEvents = dispatchedEvents;
    }
}
