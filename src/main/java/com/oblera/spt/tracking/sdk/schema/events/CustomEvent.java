/*
 * Event for application-defined subtypes: the constructor passes a fixed type name and the
 * organization to BaseEvent, replaces the schema set there, and stores the subtype with a custom:
 * prefix.
 */
package com.oblera.spt.tracking.sdk.schema.events;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.schema.objects.Organization;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;

@SuppressFBWarnings({"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public class CustomEvent extends BaseEvent {

    public String subtype;

    // String key-value pairs supplied by the caller; stays null until a map is assigned.
    public HashMap<String, String> custom;

    public CustomEvent(@NonNull String subtype, @NonNull Organization organization) {
        super("CustomEvent", organization);
        schema = "http://schema.tracking.example/events/custom-event.json/11.json";
        // A subtype of click is stored as custom:click; the prefix is always added here, so an
        // already prefixed value gets it twice.
        this.subtype = "custom:" + subtype;
    }

}
