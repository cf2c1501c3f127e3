/*
 * An Actor subtype for a non-human actor identified only by its required id.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

public class System extends Actor {
    public System(@NonNull String id) {
        super(id);
    }
}
