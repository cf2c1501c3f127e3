package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the COMMAND broadcast turns the app's logging to the device on and off. */
@RunWith(PentTestRunner.class)
public class CommandReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void command(String type, String value, String buildType) {
        app.sendBroadcast(new Intent("com.agens.android.vgsnarvei.COMMAND").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("value", value).putExtra("buildType", buildType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity front;

    /** Whether PentMain's log lines reach logcat when the user turns the device (PentMain is created again). */
    private boolean logsToDevice() throws Exception {
        ShadowLog.clear();
        front = Start.act(front, "rotate", app);
        return !ShadowLog.getLogsForTag("Pent-Main").isEmpty();
    }

    @Test
    public void enablelogTurnsLoggingOnAndOff() throws Exception {
        front = Start.launch(Start.view("https://pent.no/"), app);
        assertFalse(logsToDevice());
        command("enablelog", "true", null);
        assertTrue(logsToDevice());
        command("enablelog", "false", "release");
        assertFalse(logsToDevice());
    }

    @Test
    public void otherTypesAndBuildTypesAreIgnored() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        front = Start.launch(Start.view("https://pent.no/"), app);
        command("foo", "false", "debug");
        assertFalse(ShadowLog.getLogsForTag("VG-IntentDispatcher").toString(), ShadowLog.getLogsForTag("VG-ELH").size() > 0);
        command("enablelog", "false", "release");
        assertTrue(logsToDevice());
    }
}
