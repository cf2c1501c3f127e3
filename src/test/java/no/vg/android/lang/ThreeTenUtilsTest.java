/*
 * Checks ThreeTenUtils date conversions under a fixed default zone. ISO-8601 strings carry that
 * zone's offset, and SQLite strings show local time without an offset; both parse back to the
 * original instant. Readable durations are built from a ResourceHelper's strings, and a utils
 * built without one throws. The default zone is saved when the test object is built and restored
 * after each test.
 */
package no.vg.android.lang;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

import java.util.TimeZone;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.os.ResourceHelper;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;

/** ISO-8601 and SQLite date round trips, readable durations. */
@RunWith(PentTestRunner.class)
public class ThreeTenUtilsTest {
    /**
     * Captured when JUnit builds the test instance, before any test changes the zone.
     */
    private final TimeZone mDefaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mDefaultZone);
    }

    @Test
    public void iso8601AndSqliteDatesRoundTripInTheDeviceZone() {
        // The instant falls after the switch to summer time, so the offset is +02:00: 01:30:15 UTC
        // plus two hours gives 03:30:15.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        ThreeTenUtils utils = new ThreeTenUtils();
        Instant instant = Instant.parse("2017-03-26T01:30:15Z");

        String iso = utils.iso8601ToString(instant);
        assertEquals("2017-03-26T03:30:15+02:00", iso);
        assertEquals(instant, utils.parseIso8601(iso).toInstant());

        String sqlite = utils.toSQLiteDateTime(instant);
        // The SQLite form drops the offset, so fromSQLiteDateTime must read it in the same default
        // zone to give back the instant.
        assertEquals("2017-03-26 03:30:15", sqlite);
        assertEquals(instant, utils.fromSQLiteDateTime(sqlite));
    }

    @Test
    public void readableDurationUsesTheResourceStrings() {
        ThreeTenUtils utils = new ThreeTenUtils(new ResourceHelper(RuntimeEnvironment.getApplication()));
        // Worked numbers: 3661 s is 1 h, 1 min and 1 s. At 120 s "0 seconds" is still shown once
        // minutes appear, and at 59 s only seconds are shown.
        assertEquals("1 hours 1 minutes 1 seconds", utils.getReadableDuration(Duration.ofSeconds(3661)));
        assertEquals("2 minutes 0 seconds", utils.getReadableDuration(Duration.ofSeconds(120)));
        assertEquals("59 seconds", utils.getReadableDuration(Duration.ofSeconds(59)));
    }

    @Test(expected = VgGeneralRuntimeException.class)
    public void readableDurationWithoutResourceHelperRefuses() {
        new ThreeTenUtils().getReadableDuration(Duration.ofSeconds(1));
    }
}
