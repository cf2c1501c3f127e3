/*
 * Serves as the base for tracking events that are written and read as JSON with Gson. The
 * constructor stamps a random UUID id, the given type, a UTC creation timestamp, a new Tracker and
 * the provider organization. serialize writes the fields with a plain Gson. deserialize reads JSON
 * back with the SDK's DB Gson as a concrete TrackerEvent.
 */
package com.oblera.spt.tracking.sdk.schema.events;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.oblera.spt.tracking.sdk.SDKGson;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.schema.objects.Actor;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;
import com.oblera.spt.tracking.sdk.schema.objects.Tracker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

@SuppressFBWarnings({"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public abstract class BaseEvent {

    public String schema = "http://schema.tracking.example/events/base-event.schema.json/38.json";

    // SerializedName makes the JSON keys for id and type "@id" and "@type".
    @SerializedName("@id")
    public String id;

    @SerializedName("@type")
    public String type;

    public String published;
    public Organization provider;
    public Tracker tracker;
    public Actor actor;

    protected static final Gson GSON = new Gson();
    private static final Gson DB_GSON = SDKGson.createDBGson();

    public BaseEvent(@NonNull String type,
                     @NonNull Organization organization) {
        id = UUID.randomUUID().toString();
        this.type = type;

        // Stamped once at construction in UTC; e.g. 14:05:09.123 local time at UTC+2 is stored as
        // "…T12:05:09.123Z".
        published = formatDate(new GregorianCalendar().getTime());
        tracker = new Tracker();

        provider = organization;
    }

    public static BaseEvent deserialize(String json) {
        BaseEvent event = null;

        try {
            // BaseEvent is abstract, so Gson is pointed at the concrete TrackerEvent class. A
            // JsonSyntaxException yields null after a debug log, and a null or empty string also
            // gives null, while other Gson exceptions propagate.
            event = DB_GSON.fromJson(json, TrackerEvent.class);
        } catch (JsonSyntaxException exception) {
            SPTLog.d(BaseEvent.class.getSimpleName(), "Unable to deserialize BaseEvent");
        }

        return event;
    }

    public static String formatDate(Date d) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The trailing 'Z' marks the time as UTC
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(d);
    }

    public String serialize() {
        // toJson(Object) uses the runtime type, so subclass fields are included too; default Gson
        // omits fields that are null.
        return GSON.toJson(this);
    }

}
