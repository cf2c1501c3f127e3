/*
 * Stores each subclass instance as one JSON string in the app's private SharedPreferences file,
 * which is named after the package, under a key equal to the subclass's fully qualified name. save
 * serializes with GsonSerializer and writes through getPreferencesId; load reads the same key
 * through loadRaw and deserializes it. When nothing is stored or reading fails, load builds a
 * fresh instance and flags it as new.
 */
package no.vg.android.os;

import android.content.Context;
import android.content.SharedPreferences;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.logging.LogWrapper;
import no.vg.android.serialization.GsonSerializer;

public abstract class SharedPrefsSavable {

    public static <T extends SharedPrefsSavable> T load(Class clazz, Context context) {
        return load(clazz, context, null);
    }


    /**
     * Read and parse failures are only logged, and only when log is non-null, so a missing or
     * corrupt entry yields a fresh instance. Only a failing no-arg constructor throws, wrapped in
     * VgGeneralRuntimeException. The cast to T is unchecked, so clazz must match the caller's
     * target type.
     */
    public static <T extends SharedPrefsSavable> T load(Class clazz, Context context, LogWrapper log) {
        SharedPrefsSavable result = null;

        try {
            String json = SharedPrefsSavable.loadRaw(clazz, context);

            if (json != null) {
                result = (SharedPrefsSavable) new GsonSerializer().deserialize(clazz, json);
            }
        } catch(Exception ex) {
            if (log != null) {
                log.e(ex);
            }
        }

        try {
            if (result == null) {
                // Needs an accessible no-arg constructor on clazz.
                result = (SharedPrefsSavable) clazz.newInstance();
                result.mIsNew = true;
            }
        } catch (Exception e) {
            throw new VgGeneralRuntimeException(e);
        }

        return (T) result;
    }


    /**
     * Set to true only on load's fallback path; deserialized or directly constructed instances
     * report false.
     */
    transient private boolean mIsNew;


    public void save(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(context), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        String json = new GsonSerializer().serialize(this);

        // The key is the runtime class name, the same key loadRaw computes from clazz, so save and
        // load of one class meet.
        editor.putString(getPreferencesId(), json);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadRaw sees the new value.
        editor.apply();
    }


    private static String getPrefsKey(Context context) {
        return context.getPackageName();
    }


    private static String getPreferencesId(Class<? extends SharedPrefsSavable> clazz) {
        return clazz.getName();
    }


    public String getPreferencesId() {
        return getPreferencesId(this.getClass());
    }


    public static String loadRaw(Class clazz, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(context), Context.MODE_PRIVATE);

        String prefsId = getPreferencesId(clazz);

        return prefs.getString(prefsId, null);
    }


    /**
     * Takes a raw key; to remove a saved object, pass its getPreferencesId().
     */
    public static void deleteKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(context), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(key);

        editor.apply();
    }


    public boolean isNew() {
        return mIsNew;
    }
}
