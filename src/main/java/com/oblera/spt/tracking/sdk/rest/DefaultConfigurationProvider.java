/*
 * Returns the Config stored through Persistence, or a built-in default Config, with a logged
 * warning, when readConfig gives null.
 */
package com.oblera.spt.tracking.sdk.rest;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.configuration.Persistence;
import com.oblera.spt.tracking.sdk.log.SPTLog;

public class DefaultConfigurationProvider implements ConfigurationProvider {

    public static final String TAG = DefaultConfigurationProvider.class.getSimpleName();
    private final Persistence persistence;

    /**
     * A single fallback shared by every instance; the arguments are positional, so what each one
     * means depends on Config's constructor order.
     */
    private static final Config DEFAULT_CONFIG = new Config(
            1,
            "http://cis.tracking.example/",
            "http://collector.tracking.example/",
            "default",
            0L,
            1800000L
    );

    public DefaultConfigurationProvider(@NonNull Persistence persistence) {
        this.persistence = persistence;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @NonNull
    public Config getConfig() {
        // Persistence is read on each call, so a newly stored config is used by the next getConfig
        // without recreating the provider.
        Config persistedConfig = persistence.readConfig();

        if (persistedConfig == null) {
            SPTLog.w(TAG, "Returning default config.");
            return DEFAULT_CONFIG;
        }

        return persistedConfig;
    }
}
