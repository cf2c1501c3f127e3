/*
 * Checks which VIEW intents reach PentMain and what page it then shows. pent.no links over http or
 * https, with or without www, load their own URL. A link elsewhere opens nothing, and an explicit
 * intent with any other URI falls back to the default forecast page.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import no.vg.android.pent.activity.PentMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Links to pent.no open PentMain on them; PentMain.isPentUri lets no other URI in. */
@RunWith(PentTestRunner.class)
public class DeepLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the URL in the WebView of the activity the intent opened, or null when the launch
     * yields no activity, so an unhandled link reads as null.
     */
    private String shown(Intent intent) {
        Start.device(app, "59.9139,10.7522");
        Activity front = Start.launch(intent, app);
        return front == null ? null : Start.webView(front).getUrl();
    }

    @Test
    public void pentLinksOpenOnTheirUrl() {
        assertEquals("https://pent.no/oslo", shown(Start.view("https://pent.no/oslo")));
        assertEquals("http://www.pent.no/bergen", shown(Start.view("http://www.pent.no/bergen")));
    }

    @Test
    public void otherLinksDoNotReachTheApp() {
        // The host is example.com; pent.no appearing only in the path must not match.
        assertNull(shown(Start.view("https://example.com/pent.no")));
    }

    @Test
    public void pentMainShowsItsDefaultPageForOtherUris() {
        for (String uri : new String[]{"ftp://pent.no/x", "https://notpent.no/x", "mailto:a@pent.no"}) {
            Intent explicit = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(app, PentMain.class.getName());
            // The URI is the assertion message, so a failure names which of the three was let
            // through.
            assertEquals(uri, "https://forecast.example/android/", shown(explicit));
        }
    }
}
