/*
 * Runs RxWeatherClient's three fetches against PentApiStandIn on port 80 and waits on each Single
 * with await. Today's weather must carry both the Yr and the Storm report for Oslo. The long-term
 * forecast must have the asked number of days for Tromsø, in date order. Today's weather taken
 * from the long-term forecast must be the first valid Bergen report.
 */
package no.vg.android.serviceclients.pent;

import android.location.Location;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import no.vg.android.pent.Container;
import no.vg.android.pent.PentTestRunner;
import no.vg.android.serviceclients.pent.entities.LongTermWeatherReports;
import no.vg.android.serviceclients.pent.entities.WeatherReport;
import no.vg.android.serviceclients.pent.entities.WeatherReports;
import pentapi.PentApiStandIn;
import rx.Single;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RxWeatherClient against the pent.no stand-in (reached as pent.no through the hosts file), with the app's Ion setup. */
@RunWith(PentTestRunner.class)
public class RxWeatherClientTest {
    private HttpServer mServer;
    private final RxWeatherClient mClient = new RxWeatherClient(null);

    @Before
    public void setUp() throws Exception {
        Container.init(RuntimeEnvironment.getApplication());
        // Each test gets a new server on port 80, and tearDown stops it so the next test can bind
        // the port again.
        mServer = PentApiStandIn.start(80);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Subscribes on the io scheduler and stores either the value or the error in one reference. It
     * then polls up to 500 times, sleeping 20 ms each time, for about 10 s, idling the main
     * looper. A stored Throwable is rethrown as an AssertionError; any other value is cast to T.
     */
    private static <T> T await(Single<T> single) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribeOn(Schedulers.io()).subscribe(result::set, result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        if (result.get() instanceof Throwable) throw new AssertionError(result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    @Test
    public void todaysWeatherHasBothProvidersReports() throws Exception {
        WeatherReports reports = await(mClient.fetchNewTodaysWeatherAsync(RuntimeEnvironment.getApplication(), at(59.95, 10.7)));
        assertEquals("Oslo", reports.YrWeatherReport.Location.Name);
        assertEquals("Oslo", reports.StormWeatherReport.Location.Name);
        // The two providers' first-step temperatures differ, 12.5 and 13.0, so each report is
        // checked against its own provider.
        assertEquals(12.5, reports.YrWeatherReport.Forecast.get(0).Steps.get(0).Temperature, 0);
        assertEquals(13.0, reports.StormWeatherReport.Forecast.get(0).Steps.get(0).Temperature, 0);
    }

    @Test
    public void longTermForecastHasTheAskedDays() throws Exception {
        LongTermWeatherReports reports = await(mClient.fetchNewLongTermWeatherAsync(RuntimeEnvironment.getApplication(), at(69.6, 19.0), 3));
        assertEquals("Tromsø", reports.Location.Name);
        // Asking for 3 days must give 3 entries for each provider.
        assertEquals(3, reports.Yr.size());
        assertEquals(3, reports.Storm.size());
        // The third day's date must compare greater than the first's, so the list runs forward in
        // time.
        assertTrue(reports.Yr.get(2).Summary.Date.compareTo(reports.Yr.get(0).Summary.Date) > 0);
    }

    @Test
    public void todaysWeatherFromLongTermIsTheNearestValidReport() throws Exception {
        // Bergen: the first two steps lack a value; at the first valid step Yr's starts later than Storm's.
        WeatherReport report = await(mClient.fetchNewTodaysWeatherFromLongTermWeatherForecastAsync(RuntimeEnvironment.getApplication(), at(60.39, 5.32)));
        assertEquals("Bergen", report.Location.Name);
        assertTrue(report.Forecast.get(0).Steps.get(0).StartDate.endsWith("T00:00:00"));
    }
}
