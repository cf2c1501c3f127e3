/*
 * Checks how VgUrlUtils parses and normalises VG URLs, which weather addresses VgAddressBook and
 * PentAddressBook build, and how the environment's home URL and a custom Pent host change them.
 * setHomeUrlFromEnvironment changes state that outlives a single test, so the @After method sets
 * production again.
 */
package no.vg.android.vg;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import no.vg.android.location.LimitedPrecisionLatLng;
import no.vg.android.pent.PentAddressBook;
import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.debug.PentHostProvider;

import static org.junit.Assert.*;

/** VgUrlUtils, VgAddressBook and PentAddressBook. */
@RunWith(PentTestRunner.class)
public class VgUrlTest {

    /**
     * The provider name only labels the Location; the tests read just its coordinates.
     */
    private static Location location(double lat, double lon) {
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @After
    public void backToProduction() {
        VgAddressBook.setHomeUrlFromEnvironment(Environment.PRODUCTION);
    }

    @Test
    public void articleAndVideoIdsAreParsed() {
        assertEquals("23456789", VgUrlUtils.parseArticleIdFromUrl("http://www.vg.no/nyheter/a/23456789/tittel"));
        // An id that is short and has no following path segment gives null.
        assertNull(VgUrlUtils.parseArticleIdFromUrl("http://www.vg.no/nyheter/a/1234"));
        assertEquals("123456", VgUrlUtils.parseVideoIdFromUrl("https://www.vgtv.no/#!/video/123456/klipp"));
    }

    @Test
    public void urlsAreMadeAbsoluteOnTheEnvironmentsHome() {
        assertEquals("http://vg.no/sport", VgUrlUtils.ensureAbsoluteVgUrl("vg.no/sport"));
        assertEquals("http://www.vg.no/sport", VgUrlUtils.ensureAbsoluteVgUrl("sport"));

        VgAddressBook.setHomeUrlFromEnvironment(Environment.BETA);
        // After switching to beta, a path with a leading slash goes onto beta's home.
        assertEquals("http://beta.vg.no/sport", VgUrlUtils.ensureAbsoluteVgUrl("/sport"));
    }

    @Test
    public void vgPlussUrlsMapToTheAppSchemeAndOtherHostsAreRejected() {
        // The date segments and the query are dropped, 12345 becomes the edition and 678_9 the
        // article.
        assertEquals(Uri.parse("vgpluss://open/edition/12345/article/678_9"),
                VgUrlUtils.vgPlusHttpToScheme(Uri.parse("https://pluss.vg.no/2016/01/02/12345/678_9?x=1")));
        Uri other = Uri.parse("http://pluss.vg.no/om");
        // A pluss URL without the dated path comes back unchanged, while a URL on another host
        // throws.
        assertEquals(other, VgUrlUtils.vgPlusHttpToScheme(other));
        assertThrows(IllegalArgumentException.class, () -> VgUrlUtils.vgPlusHttpToScheme(Uri.parse("http://www.vg.no/2016/01/02/1/2")));
    }

    @Test
    public void urlEqualsComparesParsedUrls() {
        assertTrue(VgUrlUtils.urlEquals(null, null));
        assertFalse(VgUrlUtils.urlEquals(null, "http://vg.no"));
        assertTrue(VgUrlUtils.urlEquals("http://vg.no/a?b=1", "http://vg.no/a?b=1"));
        // Comparison is on the parsed URLs, so a trailing slash makes them differ.
        assertFalse(VgUrlUtils.urlEquals("http://vg.no/a", "http://vg.no/a/"));
    }

    @Test
    public void weatherUrls() {
        // Precision 3 rounds 59.91391 to 59.914 and 10.75225 to 10.752.
        LimitedPrecisionLatLng latLng = new LimitedPrecisionLatLng(location(59.91391, 10.75225), 3);
        assertEquals("http://pent.no/search/gps/?showLocation=true&q=59.914;10.752", VgAddressBook.getWeatherLocationUrl(latLng));
        assertEquals("http://pent.no/api/v1/yr/today/59.914/10.752?days=1", VgAddressBook.getNewTodaysWeatherUrl("yr", latLng));
        // The place name is percent-encoded (the space becomes %20), while the raw coordinates
        // keep the digits they were given.
        assertEquals("http://pent.no/forecast/Oslo%20S;59.9;10.7?json=true",
                VgAddressBook.getWeatherReportUrl("Oslo S", location(59.9, 10.7)));
    }

    @Test
    public void pentUrlsUseTheCustomHostOnceSet() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PentAddressBook.isCustomUrlSet(context));

        PentHostProvider.setCustomHost(context, "https://test.pent.no");
        // LimitedPrecisionLatLng rounds the halves up
        assertTrue(PentAddressBook.isCustomUrlSet(context));
        // 59.9135 becomes 59.914 and -10.7525 becomes -10.753. The custom host replaces the
        // default and utm_source is appended.
        assertEquals("https://test.pent.no/59.914,-10.753?utm_source=android_app",
                PentAddressBook.getWeatherReportUrl(location(59.9135, -10.7525), context));
    }
}
