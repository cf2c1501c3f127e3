/*
 * General event built from an EventType and an organization: the constructor hands the type's
 * string form and the organization to BaseEvent, then sets the generic tracker schema. Subclasses
 * call this constructor first and overwrite schema afterwards. The constructor leaves every other
 * public field unset for the caller to fill in.
 */
package com.oblera.spt.tracking.sdk.schema.events;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.objects.BaseContent;
import com.oblera.spt.tracking.sdk.schema.objects.Device;
import com.oblera.spt.tracking.sdk.schema.objects.GeoCoordinates;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;
import com.oblera.spt.tracking.sdk.schema.objects.Person;
import com.oblera.spt.tracking.sdk.schema.objects.SchemaObject;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Suppresses the warnings for public fields that this class itself never writes or reads.
 */
@SuppressFBWarnings({"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public class TrackerEvent extends BaseEvent {

    public SchemaObject object;
    public BaseContent origin;
    public Device device;
    public SchemaObject target;
    public GeoCoordinates location;
    public String pageViewId;
    @Deprecated
    public String message;
    @Deprecated
    public Person person;

    public TrackerEvent(@NonNull EventType eventType, @NonNull Organization organization) {
        // The event type reaches BaseEvent as the string from its toString, not as the enum.
        super(eventType.toString(), organization);
        this.schema = "http://schema.tracking.example/events/tracker-event.json/10.json";
    }

}
