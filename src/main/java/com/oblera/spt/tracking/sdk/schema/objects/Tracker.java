/*
 * Describes the tracker that produced the events: its type, name and version, plus a deprecated id
 * built from a fixed URN prefix and the version.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Tracker extends SchemaObject {

    public enum TrackerType {
        JS, Android, iOS, Custom
    }

    @SerializedName("@id")
    @Deprecated
    public String id;

    public String name;
    public String version;
    public TrackerType type;

    /**
     * Defaults to the Android type with a fixed name and version, and derives the id by appending
     * that version to the prefix.
     */
    public Tracker() {
        type = TrackerType.Android;
        name = "SPT Android Event Tracker";
        version = "1.2.15_playservices_9_2_0-1021599";
        id = "urn:oblera:app:android-sdk:" + version;
    }

    /**
     * Sets the id from the same prefix and the given version; name is left null.
     */
    public Tracker(TrackerType type, String version) {
        this.id = "urn:oblera:app:android-sdk:" + version;
        this.type = type;
        this.version = version;
    }
}
