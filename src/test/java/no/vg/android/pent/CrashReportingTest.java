package no.vg.android.pent;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** Crashlytics is on from the start and keeps the app's log lines, logged to the device or not. */
@RunWith(PentTestRunner.class)
public class CrashReportingTest {

    @Test
    public void logLinesReachCrashlytics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.launch(Start.view("https://pent.no/"), app);
        // Collection is already switched on in the Crashlytics preferences after the first launch,
        // with no opt-in step.
        assertTrue(app.getSharedPreferences("com.google.firebase.crashlytics", 0).getBoolean("firebase_crashlytics_collection_enabled", false));
        // The tag writes nothing to the device log here, yet the next line finds its onCreate line
        // in the Crashlytics log.
        assertTrue(ShadowLog.getLogsForTag("Pent-Main").isEmpty());
        assertTrue(Start.crashlyticsLog(app).contains("3::Pent-Main::onCreate"));
    }
}
