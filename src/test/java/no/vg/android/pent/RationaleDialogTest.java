/*
 * Shows LocationPermissionRationaleDialogFragment over the activity opened by the package's launch
 * intent and checks both answers. Yes must post a PermissionRationaleRequestedEvent for fine
 * location on the event bus and make a new permission request. No must leave location tracking
 * unaccepted and lead to the default forecast page.
 */
package no.vg.android.pent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import no.vg.android.os.PermissionWrapper;
import no.vg.android.pent.activity.LocationPermissionRationaleDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The rationale dialog over SplashActivity (nothing in the app shows it; a caller does here). */
@RunWith(PentTestRunner.class)
public class RationaleDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the permission named by the last PermissionRationaleRequestedEvent delivered to it;
     * the field stays null until one arrives.
     */
    public static class RationaleHeard {
        String permission;

        @Subscribe
        public void on(PermissionWrapper.PermissionRationaleRequestedEvent event) {
            permission = event.Permission;
        }
    }

    private Activity splashWithDialog() {
        Start.device(app, "59.9139,10.7522");
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), app);
        new LocationPermissionRationaleDialogFragment().show(((FragmentActivity) splash).getSupportFragmentManager());
        // Running the main looper lets the fragment transaction commit, so the dialog is showing
        // before the test answers it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void yesAsksForThePermission() throws Exception {
        Activity splash = splashWithDialog();
        // The request seen before answering is kept, so assertNotSame, which compares identities,
        // can tell a fresh request from one made earlier.
        ShadowActivity.PermissionsRequest before = shadowOf(splash).getLastRequestedPermission();
        RationaleHeard heard = new RationaleHeard();
        // Registered before answering, so the event that yes posts is caught.
        Container.EventBus.register(heard);
        Start.act(splash, "yes", app);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, heard.permission);
        assertNotSame(before, shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void noDeclinesAndShowsTheDefaultPage() throws Exception {
        // Answering no must move on to the main activity, whose WebView shows the default page.
        Activity main = Start.act(splashWithDialog(), "no", app);
        assertFalse(Container.ClientState.UserAcceptedLocationTracking);
        assertEquals("https://forecast.example/android/", Start.webView(main).getUrl());
    }
}
