package no.vg.android.location;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 4: the LocationManager fetcher, the event-posting wrapper and the rounded coordinates. */
@RunWith(PentTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LogWrapper log = new LogWrapper(new NullLogWriter());
    private ShadowLocationManager locations;
    private final List<Object> results = new ArrayList<>();

    private final ILocationCallback callback = new ILocationCallback() {
        @Override
        public void onLocationReceived(Location location) {
            results.add(location);
        }

        @Override
        public void onError(Exception e) {
            results.add(e);
        }
    };

    public class Events {
        @Subscribe
        public void on(LocationReceivedEvent e) {
            results.add(e.LocationFetcherType.getSimpleName() + " " + e.Location.getLatitude());
        }

        @Subscribe
        public void on(LocationServiceErrorEvent e) {
            results.add(e.LocationFetcherType.getSimpleName() + " " + e.Error.getClass().getSimpleName());
        }
    }

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location fix(String provider, double lat, float accuracy, long ageSeconds) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(10.75);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - ageSeconds * 1000);
        return location;
    }

    private AbstractThresholdedLocationFetcher fetcher() {
        AbstractLocationFetcher fetcher = AbstractLocationFetcher.resolveLocationFetcher(app, log);
        assertTrue(fetcher instanceof GingerbreadThresholdedLocationFetcher);
        return (AbstractThresholdedLocationFetcher) fetcher;
    }

    @Test
    public void bestLastKnownLocationWithinAccuracyAndAgeIsReturned() {
        Location accurateButOld = fix(LocationManager.GPS_PROVIDER, 1, 5, 3600);
        Location recent = fix(LocationManager.NETWORK_PROVIDER, 2, 50, 10);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, accurateButOld);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, recent);

        fetcher().getLocationAsync(100, 600, callback);

        assertEquals(1, results.size());
        assertSame(recent, results.get(0));
    }

    @Test
    public void tooOldLocationAsksForASingleUpdateAndAnswersWhenItArrives() {
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 50, 3600));

        fetcher().getLocationAsync(100, 600, callback);
        assertTrue(results.isEmpty());

        // The criteria's best provider here is gps
        Location fresh = fix(LocationManager.GPS_PROVIDER, 3, 20, 0);
        locations.simulateLocation(fresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(3, ((Location) results.get(0)).getLatitude(), 0);
    }

    @Test
    public void noProviderReportsNoLocationProviderAvailable() {
        for (String provider : app.getSystemService(LocationManager.class).getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }

        fetcher().getLocationAsync(callback);

        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof NoLocationProviderAvailableException);
    }

    @Test
    public void wrapperPostsTheLocationAndTheProviderError() {
        Bus bus = new Bus();
        bus.register(new Events());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 4, 50, 10));
        LocationFetcherCallbackWrapper wrapper = new LocationFetcherCallbackWrapper(fetcher(), bus, log);

        wrapper.checkLocationAndPostEvent();
        for (String provider : app.getSystemService(LocationManager.class).getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        wrapper.checkLocationAndPostEvent();

        assertEquals(List.of("GingerbreadThresholdedLocationFetcher 4.0",
                "GingerbreadThresholdedLocationFetcher NoLocationProviderAvailableException"), results);
    }

    @Test
    public void wrapperPostsTheTimeoutWhenNothingComesInTimeAndIgnoresALateLocation() throws Exception {
        Bus bus = new Bus();
        bus.register(new Events());
        LocationFetcherCallbackWrapper wrapper = new LocationFetcherCallbackWrapper(fetcher(), bus, log);

        wrapper.checkLocationAndPostEvent(50L);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 5, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("GingerbreadThresholdedLocationFetcher LocationFetcherTimeoutException"), results);
    }

    @Test
    public void limitedPrecisionRoundsHalfUp() {
        Location location = fix(LocationManager.NETWORK_PROVIDER, 59.9135, 0, 0);
        location.setLongitude(-10.7525);

        LimitedPrecisionLatLng latLng = new LimitedPrecisionLatLng(location, 3);

        assertEquals("59.914", latLng.getLatitude());
        assertEquals("-10.753", latLng.getLongitude());
    }
}
