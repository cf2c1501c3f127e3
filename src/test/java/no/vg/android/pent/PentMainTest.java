/*
 * Exercises PentMain after a launcher start in Oslo with location granted. It covers back
 * navigation inside the WebView and then out of the activity, and pull-to-refresh with the page's
 * consent answer gating it. It also checks locating again after a long absence, keeping the page
 * after a short one, and keeping the current page across rotation.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user does on PentMain. */
@RunWith(PentTestRunner.class)
public class PentMainTest {
    /**
     * The start coordinates 59.9139,10.7522 appear rounded to three decimals, as 59.914,10.752,
     * after a double slash and followed by a utm_source query.
     */
    private static final String OSLO = "https://forecast.example/android//59.914,10.752?utm_source=android_app";
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity startInOslo() {
        Start.device(app, "59.9139,10.7522");
        return Start.startFromLauncher(app, true);
    }

    @Test
    public void backGoesBackInTheWebViewThenLeaves() throws Exception {
        Activity front = startInOslo();
        // The first back undoes the followed link and restores OSLO; the second, with no history
        // left, finishes the activity.
        Start.act(front, "link=https://pent.no/bergen", app);
        Start.act(front, "back", app);
        assertEquals(OSLO, Start.webView(front).getUrl());
        Start.act(front, "back", app);
        assertTrue(front.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        Activity front = startInOslo();
        Start.act(front, "refresh", app);
        assertEquals(1, shadowOf(Start.webView(front)).getReloadInvocations());
        // The refresh spinner must be stopped once the reload has been issued.
        assertFalse(Start.find(front.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing());
        // The page answers the consent check as WebView answers a script, in JSON: no consent message, then one
        shadowOf(Start.webView(front)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"false\"");
        // After the answer "false", a refresh reloads again, for two reloads in all.
        Start.act(front, "refresh", app);
        assertEquals(2, shadowOf(Start.webView(front)).getReloadInvocations());
        shadowOf(Start.webView(front)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"true\"");
        // After "true", a refresh must not reload, and the count stays at 2.
        Start.act(front, "refresh", app);
        assertEquals(2, shadowOf(Start.webView(front)).getReloadInvocations());
    }

    @Test
    public void returnAfterTenMinutesLocatesAgain() throws Exception {
        Activity front = startInOslo();
        // Per the test's name, this absence lasts ten minutes or more. The new position must load
        // rounded to 60.391,5.322, and a ProgressDialog with the locating message must have been
        // shown.
        Start.act(front, "away=60.3913/5.3221", app);
        assertEquals("https://forecast.example/android//60.391,5.322?utm_source=android_app", shadowOf(Start.webView(front)).getLastLoadedUrl());
        boolean locating = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            locating |= dialog instanceof ProgressDialog && "Finner din posisjon …".equals(shadowOf((ProgressDialog) dialog).getMessage());
        }
        assertTrue(locating);
    }

    @Test
    public void aShortAbsenceKeepsThePage() {
        Activity front = startInOslo();
        // Stopping and restarting at once, with the device moved to Bergen in between, counts as a
        // short absence: the last loaded URL must still be OSLO.
        Start.TASK.peekLast().pause().stop();
        Start.device(app, "60.3913,5.3221");
        Start.TASK.peekLast().restart().resume();
        assertEquals(OSLO, shadowOf(Start.webView(front)).getLastLoadedUrl());
    }

    @Test
    public void thePageSurvivesRotation() throws Exception {
        Activity front = startInOslo();
        Start.act(front, "link=https://pent.no/bergen", app);
        // The activity returned after rotating must still show the followed link, not the start
        // page.
        assertEquals("https://pent.no/bergen", Start.webView(Start.act(front, "rotate", app)).getUrl());
    }
}
