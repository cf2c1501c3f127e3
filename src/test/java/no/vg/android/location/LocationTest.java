/*
 * Drives the LocationManager-based fetcher through LocationFetcherCallbackWrapper, which posts a
 * LocationReceivedEvent or a LocationServiceErrorEvent on an Otto bus. The test's subscribers
 * record each event as the fetcher's class name followed by a latitude or an error class. Each
 * test starts from a shadowed LocationManager with fine location permission and the network
 * provider enabled. It then feeds last-known fixes, simulated updates, disabled providers, a short
 * timeout or a revoked permission, and compares the recorded list. The last test does the same
 * with the Play Services fetcher, calling its connection callbacks by hand.
 */
package no.vg.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.pent.PentTestRunner;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The location fetchers through the event-posting wrapper. */
@RunWith(PentTestRunner.class)
public class LocationTest {

    /**
     * Prefix of every recorded entry: the simple name of the fetcher class carried by the posted
     * events, plus the space before the value.
     */
    private static final String FETCHER = "GingerbreadThresholdedLocationFetcher ";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Bus bus = new Bus();
    private final LogWrapper log = new LogWrapper(new NullLogWriter());
    private ShadowLocationManager locations;
    private AbstractThresholdedLocationFetcher fetcher;
    private LocationFetcherCallbackWrapper wrapper;

    @Subscribe
    public void on(LocationReceivedEvent e) {
        // The latitude is a double, so latitude 1 is recorded as "1.0".
        events.add(e.LocationFetcherType.getSimpleName() + " " + e.Location.getLatitude());
    }

    @Subscribe
    public void on(LocationServiceErrorEvent e) {
        events.add(e.LocationFetcherType.getSimpleName() + " " + e.Error.getClass().getSimpleName());
    }

    @Before
    public void device() {
        // Granted here for every test; the permission tests revoke it after the fetcher is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        bus.register(this);
        // Without Play Services the LocationManager fetcher is picked
        fetcher = (GingerbreadThresholdedLocationFetcher) AbstractLocationFetcher.resolveLocationFetcher(app, log);
        wrapper = new LocationFetcherCallbackWrapper(fetcher, bus, log);
    }

    /**
     * GPS fixes get 5 m accuracy and all others 50 m, and each fix is stamped ageSeconds before
     * now.
     */
    private static Location fix(String provider, double lat, long ageSeconds) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setAccuracy(GPS_PROVIDER.equals(provider) ? 5 : 50);
        location.setTime(System.currentTimeMillis() - ageSeconds * 1000);
        return location;
    }

    @Test
    public void bestLastKnownLocationWithinAccuracyAndAgeIsReturned() {
        locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 1, 3600));
        locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 2, 10));

        // Worked case: the GPS fix is 3600 s old and falls outside the 600 s age, so the 10 s old
        // network fix at latitude 2 answers, even though it is less accurate.
        fetcher.getLocationAsync(100, 600, new ILocationCallback() {
            public void onLocationReceived(Location location) {
                events.add("within 600 s: " + location.getLatitude());
            }

            public void onError(Exception e) {
                events.add(e.toString());
            }
        });
        wrapper.checkLocationAndPostEvent(); // any age: the most accurate

        // The direct callback's entry comes first and nothing was idled, so both answers came at
        // once from last-known fixes, with no update awaited.
        assertEquals(List.of("within 600 s: 2.0", FETCHER + "1.0"), events);
    }

    @Test
    public void withNoFixASingleUpdateIsAskedForAndPostedWhenItArrives() {
        // With no last-known fix nothing is posted yet, and the fetcher waits for an update.
        wrapper.checkLocationAndPostEvent();
        assertTrue(events.isEmpty());

        locations.simulateLocation(fix(GPS_PROVIDER, 3, 0)); // gps is the criteria's best provider here
        // Idling the main looper delivers the simulated update to the fetcher, which then posts
        // once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(FETCHER + "3.0"), events);
    }

    @Test
    public void noProviderPostsNoLocationProviderAvailable() {
        // Disables every provider, including the network provider enabled in setup.
        for (String provider : app.getSystemService(LocationManager.class).getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        wrapper.checkLocationAndPostEvent();

        assertEquals(List.of(FETCHER + "NoLocationProviderAvailableException"), events);
    }

    @Test
    public void timeoutIsPostedWhenNothingComesInTimeAndALateLocationIsIgnored() throws Exception {
        // A 50 ms timeout, far shorter than the polling below allows.
        wrapper.checkLocationAndPostEvent(50L);
        // Polls for at most 50 rounds of 100 ms, about 5 s, and stops early once any event is
        // recorded.
        for (int wait = 0; wait < 50 && events.isEmpty(); wait++) {
            Thread.sleep(100); // the timer runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A location after the timeout must add no second event; the list keeps only the timeout.
        locations.simulateLocation(fix(GPS_PROVIDER, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(FETCHER + "LocationFetcherTimeoutException"), events);
    }

    @Test
    public void withoutPermissionAFreshUpdateIsNotAwaitedForever() {
        // Revoked after setup, so the fetcher was resolved with permission but the fetch runs
        // without it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wrapper.checkLocationAndPostEvent();

        assertEquals(List.of(FETCHER + "NoLocationProviderAvailableException"), events);
        // No receiver for the single-update action is left registered, so nothing stays waiting
        // for an update that cannot come.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(AbstractThresholdedLocationFetcher.SINGLE_LOCATION_UPDATE_ACTION)).isEmpty());
    }

    @Test
    public void playServicesFetcherReportsAFailedConnectionAndAMissingPermission() {
        // Built directly rather than through resolveLocationFetcher, so this fetcher is used
        // whether or not Play Services exist.
        PlayServicesLocationFetcher play = new PlayServicesLocationFetcher(app, log);
        LocationFetcherCallbackWrapper playWrapper = new LocationFetcherCallbackWrapper(play, bus, log);
        playWrapper.checkLocationAndPostEvent(); // connects
        // Reports a missing service as a failed connection, which the wrapper posts as
        // NoLocationProviderAvailableException.
        play.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        playWrapper.checkLocationAndPostEvent();
        // The connected callback is called by hand with a null bundle; without permission it posts
        // the same error instead of a location.
        play.onConnected(null);

        String error = "PlayServicesLocationFetcher NoLocationProviderAvailableException";
        // One identical error for each of the two checks.
        assertEquals(List.of(error, error), events);
    }
}
