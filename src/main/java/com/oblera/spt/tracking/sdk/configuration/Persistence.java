package com.oblera.spt.tracking.sdk.configuration;

import android.support.annotation.Nullable;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;

/**
 * Persistence interface to store and retrieve values.
 *
 */
public interface Persistence {

    /**
     * Delete all information stored
     */
    void clear();

    /**
     * Delete user related information
     */
    void clearUserRelatedSettings();

    @Nullable
    Config readConfig();

    @Nullable
    String readDoTracking();

    @Nullable
    String readEnvironmentId();

    @Nullable
    String readJweToken();

    long readLastIdentifyTimestamp();

    @Nullable
    String readUserId();

    void writeConfig(Config config);

    void writeDoTracking(String doTracking);

    void writeEnvironmentId(String cisToken);

    /**
     * Write {@code identifyData} to {@link Persistence}
     */
    void writeIdentifyData(IdentifyData identifyData);

    void writeJweToken(String jwe);

    /**
     * Store the timestamp of the last time identify data was fetched
     * from the server.
     */
    void writeLastIdentifyTimestamp(long time);

    void writeUserId(String userId);
}
