/*
 * Taps a DebugReportTrigger eight times in a row. The first seven must send nothing, and the
 * eighth must show the "Debug report sent" toast and log exactly one LogPackageDummyException
 * through the LogWrapper.
 */
package no.vg.android.pent.uihelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Eight taps within 7 s send a debug report; seven do nothing. */
@RunWith(PentTestRunner.class)
public class DebugReportTriggerTest {

    @Test
    public void eighthTapWithinTheLimitSendsTheReport() {
        final List<Throwable> reported = new ArrayList<>();
        // A NullLogWriter that records only exceptions, so a sent report shows up as what
        // printException receives.
        DebugReportTrigger trigger = new DebugReportTrigger(RuntimeEnvironment.getApplication(), new LogWrapper(new NullLogWriter() {
            @Override
            public void printException(String tag, Throwable ex) {
                reported.add(ex);
            }
        }));
        // Seven quick taps stay below the count, so there is no toast and no exception yet.
        for (int i = 0; i < 7; i++) {
            trigger.triggerClicked();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(reported.isEmpty());

        // The eighth tap, well inside the 7 s window, triggers the report.
        trigger.triggerClicked();
        assertEquals("Debug report sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reported.size());
        assertTrue(reported.get(0) instanceof DebugReportTrigger.LogPackageDummyException);
    }
}
