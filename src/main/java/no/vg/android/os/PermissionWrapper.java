/*
 * Checks and requests Android runtime permissions and reports the outcomes as events on an Otto
 * bus. requestIfNeeded posts a granted event at once when the permission is already held;
 * otherwise it asks the system. The activity must pass the system's answer to
 * onRequestPermissionsResult. That method posts one granted or denied event per permission to the
 * bus given at construction, which need not be the bus passed to requestIfNeeded.
 */
package no.vg.android.os;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.otto.Bus;

public class PermissionWrapper {

    /**
     * Request code for the location prompt. onRequestPermissionsResult does not check request
     * codes, so every result is handled the same way.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

    private final Bus mEventBus;


    public static class PermissionGrantedEvent {
        public String Permission;
        /**
         * True when the permission was already held, and false when it was granted in answer to a
         * request.
         */
        public boolean GrantedAutomatically;

        public PermissionGrantedEvent(String permission, boolean grantedAutomatically) {
            Permission = permission;
            GrantedAutomatically = grantedAutomatically;
        }
    }

    public static class PermissionDeniedEvent {
        public String Permission;
        /**
         * Always false as posted by this class, since denials are only reported from system
         * results.
         */
        public boolean DeniedAutomatically;

        public PermissionDeniedEvent(String permission, boolean deniedAutomatically) {
            Permission = permission;
            DeniedAutomatically = deniedAutomatically;
        }
    }

    public static class PermissionRationaleRequestedEvent {
        public String Permission;

        public PermissionRationaleRequestedEvent(String permission) {
            Permission = permission;
        }
    }


    public PermissionWrapper(Bus eventBus) {
        mEventBus = eventBus;
    }


    public void requestIfNeeded(String permission, Bus eventBus, Activity activity, int requestCode) {
        int hasPermission = ContextCompat.checkSelfPermission(activity, permission);

        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            eventBus.post(new PermissionGrantedEvent(permission, true));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }


    /**
     * The rationale event is posted before the permission check, so it goes out even when the
     * permission is already granted.
     */
    public void requestIfNeeded(String permission, Bus eventBus, Activity activity, int requestCode, PermissionRationaleRequestedEvent rationaleRequestedEvent) {
        eventBus.post(rationaleRequestedEvent);
        requestIfNeeded(permission, eventBus, activity, requestCode);
    }


    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mEventBus.post(new PermissionGrantedEvent(permission, false));
            } else {
                mEventBus.post(new PermissionDeniedEvent(permission, false));
            }
        }
    }
}
