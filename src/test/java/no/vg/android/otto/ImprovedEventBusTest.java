/*
 * Checks that ImprovedEventBus delivers posts to registered subscribers and logs each post under
 * the "VG-Otto" tag. It also checks that safeUnregister stops further delivery. For an object that
 * was never registered, safeUnregister logs a message instead of throwing.
 */
package no.vg.android.otto;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.logging.AndroidLogWriter;
import no.vg.android.logging.LogWrapper;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.*;

/** Register, post and safeUnregister on the logging event bus. */
@RunWith(PentTestRunner.class)
public class ImprovedEventBusTest {

    public static class Listener {
        /**
         * Records each String posted to this listener, in order.
         */
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            received.add(event);
        }
    }

    @Test
    public void postsReachRegisteredListenersUntilUnregistered() {
        ImprovedEventBus bus = new ImprovedEventBus(new LogWrapper(new AndroidLogWriter()));
        Listener listener = new Listener();
        bus.register(listener);
        bus.post("first");
        bus.safeUnregister(listener);
        // After unregistering, this post reaches no one.
        bus.post("second");

        assertEquals(List.of("first"), listener.received);
        // Each post is logged as "Posting otto-event: " followed by the event's string form.
        assertTrue(ShadowLog.getLogsForTag("VG-Otto").stream().anyMatch(l -> l.msg.equals("Posting otto-event: first")));
    }

    @Test
    public void unregisteringAnUnknownListenerOnlyLogs() {
        ImprovedEventBus bus = new ImprovedEventBus(new LogWrapper(new AndroidLogWriter()));
        Listener unknown = new Listener();
        bus.safeUnregister(unknown);

        // The message ends with the listener's toString, so the unknown object can be identified.
        assertTrue(ShadowLog.getLogsForTag("VG-Otto").stream()
                .anyMatch(l -> l.msg.equals("safeUnregister(): Object is not registered: " + unknown)));
    }
}
