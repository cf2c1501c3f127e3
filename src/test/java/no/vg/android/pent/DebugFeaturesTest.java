/*
 * Checks that a shake opens a host dialog only when the application info carries FLAG_DEBUGGABLE.
 * The host typed there and confirmed must become the WebView's page and the HTTP auth user's host.
 * It must also still be used after a pause and a fresh launcher start. Both tests begin through
 * start(), with the same device location and a pent.no view intent.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shake in a debuggable app sets the host the pages come from (and HTTP auth answers for it). */
@RunWith(PentTestRunner.class)
public class DebugFeaturesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity start() {
        Start.device(app, "59.9139,10.7522");
        return Start.launch(Start.view("https://pent.no/"), app);
    }

    @Test
    public void shakeInADebuggableAppSetsTheHost() throws Exception {
        // The flag is set on the shared application info before launch, so the activity sees a
        // debuggable app; the release test leaves it unset.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity front = start();
        Start.act(front, "shake", app);
        TextView current = ShadowDialog.getLatestDialog().findViewById(R.id.current_host_display);
        assertEquals("https://forecast.example/android/", current.getText().toString());
        // Typing the new host and answering yes must load that host and give HTTP auth the
        // expected user for it.
        Start.act(Start.act(front, "type=https://staging.pent.no/", app), "yes", app);
        assertEquals("https://staging.pent.no/", Start.webView(front).getUrl());
        assertEquals("<username>", Start.httpAuthUser(front));

        // Pausing must unregister the shake listener, so the sensor manager has no listeners left.
        Start.TASK.peekLast().pause();
        assertTrue(shadowOf((SensorManager) app.getSystemService(SensorManager.class)).getListeners().isEmpty());
        // A new launcher start, even with the permission denied, still shows the chosen host, so
        // the choice outlives the activity.
        assertEquals("https://staging.pent.no/", Start.webView(Start.startFromLauncher(app, false)).getUrl());
    }

    @Test
    public void shakeInAReleaseAppDoesNothing() throws Exception {
        Start.act(start(), "shake", app);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
