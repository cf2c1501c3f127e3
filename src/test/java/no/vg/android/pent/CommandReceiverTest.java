/*
 * Tests the app's handling of a COMMAND broadcast sent through Start. "enablelog" with "true"
 * makes PentMain's log lines reach logcat, and "false" addressed to the release build type turns
 * them off. Logging is probed by rotating the front activity and looking for lines under
 * "Pent-Main". A debuggable app logs without any command, and a command of another type, or one
 * for a different build type, changes nothing.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The COMMAND broadcast turns the app's logging to the device on and off. */
@RunWith(PentTestRunner.class)
public class CommandReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity in front, replaced each time Start.act returns a new one.
     */
    private Activity front;

    /** Whether PentMain's log lines reach logcat when the user turns the device (PentMain is created again). */
    private boolean logsToDevice() throws Exception {
        // Cleared so that only lines from this rotation count.
        ShadowLog.clear();
        front = Start.act(front, "rotate", app);
        return !ShadowLog.getLogsForTag("Pent-Main").isEmpty();
    }

    @Test
    public void enablelogTurnsLoggingOnAndOff() throws Exception {
        front = Start.launch(Start.view("https://pent.no/"), app);
        // A non-debuggable app does not log to the device until told to.
        assertFalse(logsToDevice());
        Start.command(app, "enablelog", "true", null);
        assertTrue(logsToDevice());
        // Build type "release" matches this non-debuggable app, so logging turns off again.
        Start.command(app, "enablelog", "false", "release");
        assertFalse(logsToDevice());
    }

    @Test
    public void otherTypesAndBuildTypesAreIgnored() throws Exception {
        // Marked debuggable before launch, which makes logging reach the device without any
        // command.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        front = Start.launch(Start.view("https://pent.no/"), app);
        Start.command(app, "foo", "false", "debug");
        // The assertion message prints the dispatcher's log lines to show what happened to the
        // ignored command.
        assertFalse(ShadowLog.getLogsForTag("VG-IntentDispatcher").toString(), ShadowLog.getLogsForTag("VG-ELH").size() > 0);
        // On this debuggable app, "false" for the release build type does not apply, so logs still
        // reach the device.
        Start.command(app, "enablelog", "false", "release");
        assertTrue(logsToDevice());
    }
}
