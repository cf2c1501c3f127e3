/*
 * Maps each Persistence setting to a fixed key and leaves the actual storage to subclasses through
 * four primitives that read and store strings and longs. Config objects are kept as Gson JSON
 * under one key, while identify data is split into separate token, environment, tracking-flag and
 * user-id writes. Clearing user settings nulls three of those keys and then resets the sync
 * timestamp to zero, which marks the stored state for replacement.
 */
package com.oblera.spt.tracking.sdk.configuration;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;

/**
 * Base class that implements {@link Persistence}'s methods, while
 * delegating to low level persistence mechanisms.
 */
public abstract class AbstractPersistence implements Persistence {

    /**
     * Name of the storage file; the shared preferences subclass opens its preferences under this
     * name.
     */
    public static final String CIS_PREFERENCE_FILE = "com.oblera.spt.tracking.sdk.CIS_PREFERENCE_FILE";

    public static final String JWE_TOKEN = "jweToken";
    public static final String TRACKING = "doTracking";
    public static final String CONFIG = "config";
    public static final String CIS_SYNC_TIME = "cisSyncTime";
    public static final String ENVIRONMENT_ID = "environmentId";
    public static final String USER_ID = "userId";

    /**
     * Reset all keys related to user data, call this when the
     * current user sign out.
     *
     * @see Persistence#clearUserRelatedSettings()
     */
    @Override
    public void clearUserRelatedSettings() {
        writeJweToken(null);
        writeDoTracking(null);
        writeUserId(null);
        // The environment id and config are left in place; only user-scoped keys and the sync time
        // are reset.
        invalidate();
    }

    /**
     * Invalidate the state currently stored, marking it for subsequent
     * replacement by the call to {@link #writeIdentifyData}
     */
    public void invalidate(){
        // Zero is also what the shared preferences reader returns for a missing key, so an
        // invalidated state reads the same as one never identified.
        writeLastIdentifyTimestamp(0L);
    }

    @Nullable
    @Override
    public Config readConfig() {
        // When nothing is stored, readString gives null and Gson's fromJson returns null for a
        // null string, so callers must handle a missing config.
        return new Gson().fromJson(readString(CONFIG), Config.class);
    }

    @Nullable
    @Override
    public String readDoTracking() {
        return readString(TRACKING);
    }

    @Nullable
    @Override
    public String readEnvironmentId() {
        return readString(ENVIRONMENT_ID);
    }

    @Nullable
    @Override
    public String readJweToken() {
        return readString(JWE_TOKEN);
    }

    @Nullable
    @Override
    public long readLastIdentifyTimestamp() {
        return readLong(CIS_SYNC_TIME);
    }

    protected abstract long readLong(String key);

    protected abstract String readString(String key);

    @Nullable
    @Override
    public String readUserId() {
        return readString(USER_ID);
    }

    protected abstract void storeLong(String key, long value);

    protected abstract void storeString(String key, String value);

    @Override
    public void writeConfig(Config config) {
        // Stored as JSON text so readConfig can rebuild the object with Gson from the same key.
        storeString(CONFIG, new Gson().toJson(config));
    }

    @Override
    public void writeDoTracking(String doTracking) {
        storeString(TRACKING, doTracking);
    }

    @Override
    public void writeEnvironmentId(String value) {
        storeString(ENVIRONMENT_ID, value);
    }

    @Override
    public void writeIdentifyData(IdentifyData identifyData) {
        // Every field is passed through even when null rather than skipped, and the identify
        // timestamp is not touched here.
        writeJweToken(identifyData.getJwe());
        writeEnvironmentId(identifyData.getEnvironmentId());
        writeDoTracking(identifyData.getDoTracking());
        writeUserId(identifyData.getUserId());
    }

    @Override
    public void writeJweToken(String jwe) {
        storeString(JWE_TOKEN, jwe);
    }

    @Override
    public void writeLastIdentifyTimestamp(long time) {
        storeLong(CIS_SYNC_TIME, time);
    }

    @Override
    public void writeUserId(String userId) {
        storeString(USER_ID, userId);
    }
}
