/*
 * Backs AbstractPersistence with one private SharedPreferences file that holds every setting key.
 * Missing longs read as 0 and missing strings as null, and each write is committed asynchronously
 * with apply().
 */
package com.oblera.spt.tracking.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistence using shared preferences
 *
 */
public final class SharedPreferencesPersistence extends AbstractPersistence {

    private SharedPreferences prefs;

    /**
     * Create a new persistence for the provided context.
     */
    public SharedPreferencesPersistence(Context context) {
        this.prefs = context.getSharedPreferences(CIS_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Delete all information stored
     */
    @Override
    public void clear() {
        // Removes every key, including config and environment id, unlike clearUserRelatedSettings.
        this.prefs.edit().clear().apply();
    }

    @Override
    protected long readLong(String key) {
        return prefs.getLong(key, 0);
    }

    @Override
    protected String readString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    protected void storeLong(String key, long val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    @Override
    public void storeString(String key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        // Putting a null value removes the key, so clearing a setting makes later reads return
        // null.
        editor.putString(key, val);
        editor.apply();
    }
}
