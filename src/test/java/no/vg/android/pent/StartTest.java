/*
 * Runs a launcher start with a set device location and a granted or denied permission answer. It
 * checks that the start ends in PentMain, on the page for that location or on the default page.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import no.vg.android.pent.activity.PentMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher intent, the permission answer and the location lead to PentMain's page. */
@RunWith(PentTestRunner.class)
public class StartTest {

    /**
     * Asserts that the start ended in PentMain and returns the last URL its WebView loaded;
     * location is given as "lat,lon" text.
     */
    private String startAndAnswer(String location, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        Start.device(app, location);
        Activity front = Start.startFromLauncher(app, granted);
        assertTrue(front instanceof PentMain);
        return shadowOf(Start.webView(front)).getLastLoadedUrl();
    }

    @Test
    public void grantedWithLocationShowsThatLocationsPage() {
        // 59.9139,10.7522 is loaded rounded to three decimals, as 59.914,10.752.
        assertEquals("https://forecast.example/android//59.914,10.752?utm_source=android_app",
                startAndAnswer("59.9139,10.7522", true));
    }

    @Test
    public void deniedShowsTheDefaultPage() {
        assertEquals("https://forecast.example/android/", startAndAnswer("59.9139,10.7522", false));
    }
}
