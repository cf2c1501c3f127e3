/*
 * Tests PermissionWrapper, which reports permission outcomes as PermissionGrantedEvent and
 * PermissionDeniedEvent on an Otto bus. The subscribers record each event's permission and its
 * "automatic" flag. requestIfNeeded either posts at once with the flag true, or makes a runtime
 * request with the given code and posts nothing. In the second case, onRequestPermissionsResult
 * later posts one event per returned permission, with the flag false.
 */
package no.vg.android.os;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A granted permission posts at once; otherwise it is asked for and the answers are posted. */
@RunWith(PentTestRunner.class)
public class PermissionWrapperTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private final List<String> events = new ArrayList<>();
    private final Bus bus = new Bus();
    /**
     * The wrapper holds one bus, and requestIfNeeded is given one as well; both are the same bus
     * here.
     */
    private final PermissionWrapper wrapper = new PermissionWrapper(bus);

    @Subscribe
    public void on(PermissionWrapper.PermissionGrantedEvent e) {
        events.add("granted " + e.Permission + " " + e.GrantedAutomatically);
    }

    @Subscribe
    public void on(PermissionWrapper.PermissionDeniedEvent e) {
        events.add("denied " + e.Permission + " " + e.DeniedAutomatically);
    }

    @Test
    public void grantedPermissionIsPostedWithoutAsking() {
        // Granted on the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bus.register(this);

        wrapper.requestIfNeeded(FINE, bus, activity, 7);

        assertEquals(List.of("granted " + FINE + " true"), events);
        // No runtime request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsAskedForAndEachAnswerPosted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bus.register(this);

        // 7 is the request code that the activity request must carry.
        wrapper.requestIfNeeded(FINE, bus, activity, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{FINE}, request.requestedPermissions);
        assertTrue(events.isEmpty());

        // Results are matched to permissions by position: the first is denied and the second
        // granted. COARSE, although never requested, still gets its own event.
        wrapper.onRequestPermissionsResult(7, new String[]{FINE, COARSE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied " + FINE + " false", "granted " + COARSE + " false"), events);
    }
}
