/*
 * Interaction event built on TrackerEvent with the engagement event type; it replaces the generic
 * schema and adds optional duration, scroll position and action fields.
 */
package com.oblera.spt.tracking.sdk.schema.events;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;

public class EngagementEvent extends TrackerEvent {

    /**
     * Boxed Integers so that values the caller never sets stay null.
     */
    public Integer duration;
    public Integer scrollPosition;
    public Action action;

    public EngagementEvent(@NonNull Organization organization) {
        super(EventType.ENGAGEMENT, organization);
        // Runs after the TrackerEvent constructor, so this schema overwrites the generic tracker
        // one.
        schema = "http://schema.tracking.example/events/engagement-event.json/40.json";
    }

    public enum Action {
        Click, Zoom, Pinch, Swipe, Drag, Drop, Spin, Scroll
    }
}
