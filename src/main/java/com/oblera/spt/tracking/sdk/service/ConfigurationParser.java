/*
 * Picks one Config out of a JSON object whose members are configuration blocks keyed by qualifier,
 * such as "default" or a qualifier with a suffix. Each block is bound by Gson onto Config.Builder
 * and then built. parse reads the default block, then looks for the qualified block with the
 * highest minVersion that does not exceed the app version. It returns that block, falling back to
 * the default block when none applies.
 */
package com.oblera.spt.tracking.sdk.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.log.SPTLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConfigurationParser {

    private static final String TAG = ConfigurationParser.class.getName();
    public static final String DEFAULT_QUALIFIER = "default";

    private Gson gson = new Gson();

    @Nullable
    private Config createConfig(@NonNull JsonObject from) {
        // Gson maps the block's fields onto Config.Builder by name. A null JsonObject gives a null
        // builder and so a null Config.
        Config.Builder configBuilder = gson.fromJson(from, Config.Builder.class);

        return (configBuilder != null ? configBuilder.build() : null);
    }

    @Nullable
    private Config parseQualified(@NonNull JsonObject object, String qualifier) {
        Config config = null;
        try {
            // getAsJsonObject gives null when the member is absent, which leads to a null result.
            // Only a JsonSyntaxException from binding is caught and logged here, which also leaves
            // config null.
            config = createConfig(object.getAsJsonObject(qualifier));
        } catch (JsonSyntaxException e) {
            SPTLog.e(TAG, "Error parsing json configuration;" + e.getMessage());
        }
        return config;
    }

    /**
     * Candidates arrive highest minVersion first, so the first one with minVersion <= appVersion
     * is the best fit. With blocks at 30, 20 and 10 and appVersion 25, the loop skips 30 and
     * returns 20.
     */
    private Config parseQualified(JsonObject from, String qualifier, int appVersion) {
        List<Config> configs = qualifiedConfigurationsSortedDescendingVersion(from, qualifier);

        for (Config config : configs) {
            if (config.minVersion <= appVersion) {
                return config;
            }
        }

        // For some reason we have no applicable config to load for this app version, return default.
        return parseQualified(from, DEFAULT_QUALIFIER);
    }

    private List<Config> qualifiedConfigurationsSortedDescendingVersion(JsonObject from,
                                                                        String qualifier) {
        List<Config> configs = new ArrayList<>();

        // Every root member is scanned and keys are matched by prefix. The qualifier "android"
        // matches both "android" and "android_v2", and it would also match a default block whose
        // key began with it.
        for (Map.Entry<String, JsonElement> element : from.entrySet()) {

            // A null qualifier admits every member, whatever its key or type.
            if (qualifier == null
                    || (element.getKey().startsWith(qualifier) && (element.getValue() instanceof JsonObject))) {
                Config config = createConfig((JsonObject) element.getValue());
                configs.add(config);
            }
        }

        Collections.sort(configs, new Comparator<Config>() {
            @Override
            public int compare(Config lhs, Config rhs) {
                // Negating lhs minus rhs puts the higher minVersion first. Comparing 10 with 30
                // gives -(-20) = 20, so 30 sorts before 10.
                return -(lhs.minVersion - rhs.minVersion);
            }
        });

        return configs;
    }

    /**
     * The default block is parsed up front and returned only when the version-aware lookup yields
     * null. version is the app version compared against each block's minVersion.
     */
    public Config parse(@NonNull JsonObject root, @NonNull String qualifier, int version) {

        Config defaultConfig = parseQualified(root, DEFAULT_QUALIFIER);

        Config qualifiedConfig = parseQualified(root, qualifier, version);

        return (qualifiedConfig != null ? qualifiedConfig : defaultConfig);
    }
}
