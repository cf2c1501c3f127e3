/*
 * Common base for identified content, whose id is required and serializes under "@id". Subclasses
 * pass their id through this constructor, and free-form extra data goes into a map.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@SuppressWarnings("unused")
public class Content extends BaseContent {

    @SerializedName("@id")
    public String id;

    public String contentId;
    public String description;
    public String action;
    public String inLanguage;
    /**
     * Serialized under the key "spt:custom"; the map holds values of any type.
     */
    @SerializedName("spt:custom")
    public HashMap<String, Object> customFields;
    @Deprecated
    public String category;

    public Content(@NonNull String id) {
        this.id = id;
    }
}
