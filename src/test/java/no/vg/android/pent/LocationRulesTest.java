/*
 * Checks the two ways a launcher start with location granted ends on the default forecast page.
 * When no fix arrives, the start takes at least
 * WeatherLocationResolver.LOCATION_SERVICE_TIMEOUT_MS, shows a toast and records one Crashlytics
 * event. When both the network and GPS providers are off, it falls back without a toast.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location rules of the start: no fix in 5 s, or no provider, leads to the default page. */
@RunWith(PentTestRunner.class)
public class LocationRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noFixTimesOutAfterFiveSecondsWithAToastAndAReport() throws Exception {
        // A null location leaves the device with no fix to report.
        Start.device(app, null);
        long started = System.nanoTime();
        Activity front = Start.startFromLauncher(app, true);
        // Elapsed nanoseconds divided by 1,000,000 give milliseconds, e.g. 5,000,000,000 ns is
        // 5000 ms, compared with the resolver's timeout constant.
        assertTrue((System.nanoTime() - started) / 1_000_000 >= WeatherLocationResolver.LOCATION_SERVICE_TIMEOUT_MS);
        assertEquals("https://forecast.example/android/", Start.webView(front).getUrl());
        assertEquals("Kunne ikke finne din posisjon.", ShadowToast.getTextOfLatestToast());
        Start.crashlyticsLog(app);
        assertEquals(1, Start.crashlyticsEvents);
    }

    @Test
    public void noProviderShowsTheDefaultPageWithoutAToast() {
        Start.device(app, "59.9139,10.7522");
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Disabling both providers leaves none to ask; this is the case that must end without a
        // toast.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("https://forecast.example/android/", Start.webView(Start.startFromLauncher(app, true)).getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
