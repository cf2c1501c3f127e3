/*
 * Content that holds a list of items of one SchemaObject subtype T, alongside a ListingFilter, and
 * passes its id up to Content.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class Listing<T extends SchemaObject> extends Content {

    public ListingFilter filters;
    public List<T> items;

    public Listing(@NonNull String id) {
        super(id);
    }
}
