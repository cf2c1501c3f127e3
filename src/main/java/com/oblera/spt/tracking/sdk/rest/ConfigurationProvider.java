/*
 * Supplies the Config to use; implementations must never return null.
 */
package com.oblera.spt.tracking.sdk.rest;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.configuration.Config;

public interface ConfigurationProvider {
    @NonNull Config getConfig();
}
