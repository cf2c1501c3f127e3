/*
 * Models a party in a tracking event as a schema object; its id serializes under the JSON key
 * "@id", and it carries optional contact details and a PostalAddress location.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Actor extends SchemaObject {

    @SerializedName("@id")
    public String id;

    public String obfuscatedEmail;
    public String email;
    public String telephone;
    public String name;
    public PostalAddress location;

    public Actor(@NonNull String id) {
        super();
        this.id = id;
    }
}
