/*
 * Checks that an object is saved to SharedPreferences as JSON and loaded back by its class. A load
 * with nothing stored returns a new object. A saved object comes back with its string, Boolean and
 * Class fields. A stored value that cannot be parsed is logged and replaced by a new object. The
 * second test writes the preferences entry directly to reach that failure.
 */
package no.vg.android.os;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import no.vg.android.location.GingerbreadThresholdedLocationFetcher;
import no.vg.android.logging.AndroidLogWriter;
import no.vg.android.logging.LogWrapper;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.*;

/** SharedPrefsSavable saves and loads through GsonSerializer, a Class field through ClassTypeAdapter. */
@RunWith(PentTestRunner.class)
public class SharedPrefsSavableTest {

    /**
     * The fields are public and capitalised, while the stored JSON names below start in lower
     * case, so the serializer renames them.
     */
    public static class State extends SharedPrefsSavable {
        public String PlaceName;
        public Boolean Accepted;
        /**
         * A Class field is stored as the class's fully qualified name.
         */
        public Class FetcherType;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nothingSavedGivesANewObjectAndSavedValuesAreLoadedBack() {
        State state = SharedPrefsSavable.load(State.class, context);
        assertTrue(state.isNew());
        state.PlaceName = "Oslo";
        state.Accepted = true;
        state.FetcherType = GingerbreadThresholdedLocationFetcher.class;
        state.save(context);

        State loaded = SharedPrefsSavable.load(State.class, context);
        assertFalse(loaded.isNew());
        assertEquals("Oslo", loaded.PlaceName);
        assertEquals(true, loaded.Accepted);
        assertEquals(GingerbreadThresholdedLocationFetcher.class, loaded.FetcherType);
        // The raw JSON shows the lower-case field name and the class stored as its name.
        assertTrue(SharedPrefsSavable.loadRaw(State.class, context)
                .contains("\"fetcherType\":\"no.vg.android.location.GingerbreadThresholdedLocationFetcher\""));
    }

    @Test
    public void unreadableSaveIsLoggedAndGivesANewObject() {
        // Written to the preferences named after the package, under the class's full name, which
        // is the entry load reads; commit writes before load runs.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(State.class.getName(), "{\"fetcherType\":\"no.such.Class\"}").commit();

        // This overload logs the parse failure through the given wrapper under the "Prefs" tag.
        State state = SharedPrefsSavable.load(State.class, context, new LogWrapper(new AndroidLogWriter(), "Prefs"));

        assertTrue(state.isNew());
        assertTrue(ShadowLog.getLogsForTag("Prefs").get(0).msg.contains("ClassNotFoundException: no.such.Class"));
    }
}
