/*
 * Calls WeatherClient.fetchNameForLocation for a position and collects what it posts on
 * Container.EventBus. It may post a WeatherLocationReceivedEvent with the place name, or a
 * WeatherServiceErrorEvent for no location found. With no server on port 80, it posts a
 * PentHttpErrorException followed by an HTTP-error event. The test registers itself on the bus in
 * setUp, and the three subscriber methods append to mPosted in arrival order.
 */
package no.vg.android.pent.services;

import android.location.Location;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.pent.Container;
import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.comms.PentHttpErrorException;
import no.vg.android.pent.events.WeatherLocationReceivedEvent;
import no.vg.android.pent.events.WeatherServiceErrorEvent;
import pentapi.PentApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeatherClient against the pent.no stand-in (reached as pent.no through the hosts file): its answers come as events on the bus. */
@RunWith(PentTestRunner.class)
public class WeatherClientTest {
    /**
     * Everything the bus delivers to this test, kept in the order it was posted.
     */
    private final List<Object> mPosted = new ArrayList<>();
    private HttpServer mServer;

    @Subscribe public void onName(WeatherLocationReceivedEvent e) { mPosted.add(e); }
    @Subscribe public void onError(WeatherServiceErrorEvent e) { mPosted.add(e); }
    @Subscribe public void onHttpError(PentHttpErrorException e) { mPosted.add(e); }

    @Before
    public void setUp() {
        // Container is initialised before registering, since registration uses its EventBus.
        Container.init(RuntimeEnvironment.getApplication());
        Container.EventBus.register(this);
    }

    @After
    public void tearDown() {
        // Only tests that serve create the server, so it may be null here; stop(0) closes it
        // without waiting for open exchanges.
        if (mServer != null) mServer.stop(0);
    }

    /**
     * Starts PentApiStandIn on port 80 when serve is true and asks for the name at lat/lon. It
     * then polls up to 500 times, sleeping 20 ms each time, for about 10 s, until the expected
     * count of events arrives. The assertion then demands exactly that count, so an extra event
     * fails too.
     */
    private List<Object> fetchName(boolean serve, double lat, double lon, int events) throws Exception {
        if (serve) mServer = PentApiStandIn.start(80);
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        new WeatherClient(Container.EventBus, Container.Log).fetchNameForLocation(RuntimeEnvironment.getApplication(), location);
        for (int i = 0; i < 500 && mPosted.size() < events; i++) {
            Thread.sleep(20);
            // Idling the main looper lets work queued there run between waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(events, mPosted.size());
        return mPosted;
    }

    @Test
    public void postsTheNearestPlacesName() throws Exception {
        WeatherLocationReceivedEvent event = (WeatherLocationReceivedEvent) fetchName(true, 60.35, 5.4, 1).get(0);
        assertEquals("Bergen", event.Name);
        // The event carries back the location that was asked for; a delta of 0 demands the exact
        // latitude.
        assertEquals(60.35, event.Location.getLatitude(), 0);
    }

    @Test
    public void theServicesDefaultNameIsNoLocationFound() throws Exception {
        // At 1.0,1.0 the server answers with its default name, which the client must report as
        // NoLocationFound.
        WeatherServiceErrorEvent event = (WeatherServiceErrorEvent) fetchName(true, 1.0, 1.0, 1).get(0);
        assertEquals(WeatherServiceErrorEvent.ErrorType.NoLocationFound, event.Error);
    }

    @Test
    public void noServiceListeningPostsTheHttpErrors() throws Exception {
        // Without a server the request fails: first the HTTP error is posted, then the error
        // event, two events in all.
        List<Object> posted = fetchName(false, 59.91, 10.75, 2);
        assertTrue(posted.get(0) instanceof PentHttpErrorException);
        assertEquals(WeatherServiceErrorEvent.ErrorType.HttpErrorWhenFetchingLocation, ((WeatherServiceErrorEvent) posted.get(1)).Error);
    }
}
