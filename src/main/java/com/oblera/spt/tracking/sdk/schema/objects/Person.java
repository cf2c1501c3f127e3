/*
 * An Actor subtype for a person, adding a job title, birth date, gender and names, plus two
 * deprecated fields with prefixed JSON keys.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Person extends Actor {

    public String jobTitle;
    public String birthDate;
    public String gender;
    public String familyName;
    public String givenName;

    /**
     * Serialized under "spt:userId", and the next field under "spt:userAgent", instead of their
     * Java names.
     */
    @Deprecated
    @SerializedName("spt:userId")
    public String sptUserId;
    @Deprecated
    @SerializedName("spt:userAgent")
    public String sptUserAgent;

    public Person(@NonNull String id) {
        super(id);
    }
}
