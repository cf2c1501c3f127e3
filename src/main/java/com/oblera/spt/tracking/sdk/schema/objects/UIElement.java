/*
 * Content for an interface element, whose kind is held as a free-form elementType string.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class UIElement extends Content {

    public String elementType;

    public UIElement(@NonNull String id) {
        super(id);
    }

}
