/*
 * Holds one stored event as read from the database: its row id, the event text from the event
 * column and its retry count, exposed through getters with no setters.
 */
package com.oblera.spt.tracking.sdk.database;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.util.Preconditions;

public class EventRow {
    private long id;

    @NonNull
    private String event;

    private int retryCount;

    public EventRow(long id, @NonNull String event, int retryCount) {
        this.id = id;
        // extractEventRow already filters out rows whose event string is null before building one
        // of these.
        this.event = Preconditions.checkNotNull(event);
        this.retryCount = retryCount;
    }

    @NonNull
    public String getEvent() {
        return event;
    }

    public long getId() {
        return id;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return "EventRow{" +
                "id=" + id +
                ", sptEvent=" + event +
                ", retryCount=" + retryCount +
                '}';
    }
}
