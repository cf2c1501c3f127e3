/*
 * Supplies the current location, or null when none is available.
 */
package com.oblera.spt.tracking.sdk.models;

import android.support.annotation.Nullable;

public interface LocationProvider {
    @Nullable
    SDKLocation getLocation();
}
