package no.vg.android.pent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric the way Android runs it. The Application is created by
 * Robolectric from the manifest; this host glue only sends intents and plays the device and the
 * user, then prints what the app shows. Options (system properties, all optional):
 * pent.permission=granted|denied, pent.location=LAT,LON|off (off: no location hardware; unset: no fix),
 * pent.debuggable=true, pent.deeplink=URL, pent.activity=info|webview, pent.url=URL,
 * pent.command=TYPE with pent.value=VALUE and pent.buildType=TYPE.
 */
@RunWith(PentTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("pent.debuggable")) {
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        device(app, System.getProperty("pent.location"));

        String command = System.getProperty("pent.command");
        String deepLink = System.getProperty("pent.deeplink");
        String activity = System.getProperty("pent.activity", "");
        Activity front;
        if (command != null) {
            Intent intent = new Intent("com.agens.android.vgsnarvei.COMMAND").setPackage(app.getPackageName())
                    .putExtra("type", command).putExtra("value", System.getProperty("pent.value"))
                    .putExtra("buildType", System.getProperty("pent.buildType"));
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            front = null;
        } else if (deepLink != null) {
            front = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addCategory(Intent.CATEGORY_BROWSABLE), app);
        } else if (activity.equals("info")) {
            front = launch(new Intent().setClassName(app, "no.vg.android.pent.activity.InfoActivity"), app);
        } else if (activity.equals("webview")) {
            Intent intent = new Intent().setClassName(app, "no.vg.android.pent.activity.WebViewActivity");
            front = launch(System.getProperty("pent.url") == null ? intent : intent.putExtra("URL", System.getProperty("pent.url")), app);
        } else {
            front = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), app);
            front = answerPermission(front, app, !"denied".equals(System.getProperty("pent.permission")));
        }
        print(front);
    }

    /** The device: location hardware, providers and the fix it has. */
    static void device(Application app, String location) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, !"off".equals(location));
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (location != null && !location.equals("off")) {
            String[] latLon = location.split(",");
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(latLon[0]));
            fix.setLongitude(Double.parseDouble(latLon[1]));
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        }
    }

    /** Android resolves the intent, starts the activity, and follows the activities it starts. */
    static Activity launch(Intent intent, Application app) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        if (component == null) {
            System.out.println("No activity of the app takes " + intent);
            return null;
        }
        intent.setComponent(component);
        Activity activity = Robolectric.buildActivity(classOf(component), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next(activity, app);
    }

    /** The user answers the permission dialog, if one is up; the device may need time to find no fix. */
    static Activity answerPermission(Activity activity, Application app, boolean granted) {
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            if (granted) {
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // The location fetcher times out after 5 s without a fix
            for (int wait = 0; wait < 70 && !activity.isFinishing(); wait++) {
                sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return next(activity, app);
        }
        return activity;
    }

    /** The app's activity that the activity started, if any; the user stays where other apps' intents go. */
    static Activity next(Activity activity, Application app) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        boolean ours = next != null && next.resolveActivity(app.getPackageManager()) != null
                && app.getPackageName().equals(next.resolveActivity(app.getPackageManager()).getPackageName());
        return ours ? launch(next, app) : activity;
    }

    static void print(Activity front) {
        shadowOf(Looper.getMainLooper()).idle();
        if (front != null) {
            System.out.println("Activity in front: " + front.getClass().getName());
            WebView webView = find(front.getWindow().getDecorView(), WebView.class);
            if (webView != null) {
                System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView message = find(dialog.getWindow().getDecorView(), TextView.class);
                System.out.println("Dialog: " + (message == null ? "" : message.getText()));
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs) {
            if (item.tag != null && (item.tag.startsWith("Pent") || item.tag.startsWith("VG"))) {
                System.out.println("Log " + item.tag + ": " + item.msg);
            }
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(ComponentName component) {
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
