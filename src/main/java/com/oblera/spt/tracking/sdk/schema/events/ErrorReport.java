/*
 * Tracker event with the error event type; it adds no fields and only replaces the inherited
 * schema with the error report one after the parent constructor has run.
 */
package com.oblera.spt.tracking.sdk.schema.events;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;

public class ErrorReport extends TrackerEvent {

    public ErrorReport(@NonNull Organization organization) {
        super(EventType.ERROR, organization);
        schema = "http://schema.tracking.example/events/error-report-event.json/13.json";
    }
}
