/*
 * Drives TnsGallupReporter through an app lifecycle and reads back the "ac" value of each map
 * recorded in SpringMobile.Committed. The helper's transmit thread is read by reflection so the
 * test can wait until that thread is idle (WAITING) or counting down a delay (TIMED_WAITING). Each
 * step is taken only once the thread has reached the expected state. Later assertions therefore
 * see only the reports the preceding calls caused.
 */
package no.vg.android.metrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.spring.mobile.SpringMobile;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;

/** Started, foreground, background (after the pause delay, unless resumed first) and closed reach SpringMobile. */
@RunWith(PentTestRunner.class)
public class TnsGallupReporterTest {
    /**
     * The helper's transmit thread, read by reflection and polled by awaitThread.
     */
    private Thread mTransmitThread;

    @Before
    public void noReportsYet() {
        // Committed is static and outlives each test, so it is emptied first.
        SpringMobile.Committed.clear();
    }

    private List<Object> reported() {
        List<Object> actions = new ArrayList<>();
        // Copied under the list's own lock, as the transmit thread may be adding entries at the
        // same time.
        synchronized (SpringMobile.Committed) {
            for (Map<String, Object> map : SpringMobile.Committed) {
                actions.add(map.get("ac"));
            }
        }
        return actions;
    }

    /**
     * Polls every 10 ms, at most 300 times (about 3 s), and returns silently on timeout, so a
     * later assertion is what fails.
     */
    private void awaitThread(Thread.State state) throws Exception {
        for (int i = 0; i < 300 && mTransmitThread.getState() != state; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void appLifecycleReachesSpringMobile() throws Exception {
        TnsGallupReporter reporter = new TnsGallupReporter(RuntimeEnvironment.getApplication(), "site", "app");
        Field thread = TnsGallupHelper.class.getDeclaredField("mTransmitThread");
        thread.setAccessible(true);
        mTransmitThread = (Thread) thread.get(TnsGallupHelper.getInstance(null, null));
        // Waits until the thread is idle before any report is made.
        awaitThread(Thread.State.WAITING);

        reporter.reportAppStarted();
        // The second start adds nothing: only one STARTED appears below.
        reporter.reportAppStarted();
        reporter.reportActivityResumed();
        assertEquals(Arrays.asList("spring.STARTED", "spring.FOREGROUND"), reported());

        reporter.reportActivityPaused();
        // TIMED_WAITING shows the thread is counting down the pause delay when the resume arrives.
        awaitThread(Thread.State.TIMED_WAITING);
        reporter.reportActivityResumed();
        // Waits 1.2 s so a background report that had not been cancelled would have time to
        // appear.
        Thread.sleep(1200);
        assertEquals("resumed within the delay: no background", Arrays.asList("spring.STARTED", "spring.FOREGROUND"), reported());

        awaitThread(Thread.State.WAITING);
        reporter.reportActivityPaused();
        // Polls up to 500 times 10 ms, about 5 s, for the third entry.
        for (int i = 0; i < 500 && reported().size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("spring.BACKGROUND", reported().get(2));

        reporter.reportAppDestroyed();
        // CLOSED is already present right after the call, with no waiting.
        assertEquals(Arrays.asList("spring.STARTED", "spring.FOREGROUND", "spring.BACKGROUND", "spring.CLOSED"), reported());
    }
}
