/*
 * Contract for rewriting an event: implementations receive a non-null event and return its
 * replacement.
 */
package com.oblera.spt.tracking.sdk;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;

public interface EventTransformer {
    BaseEvent transformEvent(@NonNull BaseEvent event);
}
