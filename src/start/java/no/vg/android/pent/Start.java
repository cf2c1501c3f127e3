package no.vg.android.pent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric the way Android runs it. The Application is created by
 * Robolectric from the manifest; this host glue only sends intents and plays the device and the
 * user, then prints what the app shows. Options (system properties, all optional):
 * pent.permission=granted|denied, pent.location=LAT,LON|off (off: no location hardware; unset: no fix),
 * pent.debuggable=true, pent.deeplink=URL, pent.activity=info|webview, pent.url=URL,
 * pent.command=TYPE with pent.value=VALUE and pent.buildType=TYPE,
 * pent.shake=HOST (the device is shaken, the user types HOST in the dialog that opens and taps OK),
 * pent.actions=A,B,... what the user then does, in order: back (Back key), link=URL (a link in the page),
 * refresh (pulls the page down), geolocation (the page asks for the location; the user answers as
 * pent.permission says), auth (the server asks for HTTP authentication), popup=URL (the page opens URL in a new window), away[=LAT/LON] (leaves the app for 11 minutes, the device perhaps moving to LAT,LON),
 * rotate (turns the device), shake (shakes the device), tap=TEXT (taps what shows TEXT), type=TEXT (types
 * TEXT in the dialog), yes / no (taps the dialog's positive / negative button).
 */
@RunWith(PentTestRunner.class)
public class Start {

    /** The app's task: Android's side (the lifecycle) of each of its activities, the one in front last. */
    static final Deque<ActivityController<? extends Activity>> TASK = new ArrayDeque<>();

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
        Activity front = null;
        if (command != null) {
            command(app, command, System.getProperty("pent.value"), System.getProperty("pent.buildType"));
        }
        try {
            if (deepLink != null) {
                front = launch(view(deepLink), app);
            } else if (activity.equals("info")) {
                front = launch(new Intent().setClassName(app, "no.vg.android.pent.activity.InfoActivity"), app);
            } else if (activity.equals("webview")) {
                Intent intent = new Intent().setClassName(app, "no.vg.android.pent.activity.WebViewActivity");
                front = launch(System.getProperty("pent.url") == null ? intent : intent.putExtra("URL", System.getProperty("pent.url")), app);
            } else if (command == null) {
                front = startFromLauncher(app, !"denied".equals(System.getProperty("pent.permission")));
            }
        } catch (RuntimeException crash) {
            System.out.println("The app stopped: " + crash);
        }
        if (front == null) {
            print(null);
            return;
        }
        if (System.getProperty("pent.shake") != null) {
            front = act(front, "shake", app);
            System.out.println("After shake: " + describe(front));
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                front = act(act(front, "type=" + System.getProperty("pent.shake"), app), "yes", app);
                System.out.println("After typing " + System.getProperty("pent.shake") + " and OK: " + describe(front));
            }
        }
        for (String action : System.getProperty("pent.actions", "").split(",")) {
            if (!action.isEmpty()) {
                front = act(front, action, app);
                System.out.println("After " + action + ": " + describe(front));
            }
        }
        print(front);
    }

    /** What the user (or the device) does to the activity in front; returns the activity then in front. */
    static Activity act(Activity front, String action, Application app) throws Exception {
        String arg = action.contains("=") ? action.substring(action.indexOf('=') + 1) : null;
        ActivityController<? extends Activity> controller = TASK.peekLast();
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (action.replaceAll("=.*", "")) {
            case "back":
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "link":
                shadowOf(webView(front)).pushEntryToHistory(arg);
                break;
            case "geolocation":
                String origin = Uri.parse(webView(front).getUrl()).getScheme() + "://" + Uri.parse(webView(front).getUrl()).getHost();
                ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
                shadowOf(webView(front)).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                        (page, allow, retain) -> System.out.println("The page " + page + " may use the location: " + allow));
                if (shadowOf(front).getLastRequestedPermission() != asked) {
                    answer(front, app, !"denied".equals(System.getProperty("pent.permission")));
                }
                break;
            case "popup":
                WebView.WebViewTransport transport = webView(front).new WebViewTransport();
                shadowOf(webView(front)).getWebChromeClient().onCreateWindow(webView(front), false, true,
                        Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(transport.getWebView()).getWebViewClient().onPageStarted(transport.getWebView(), arg, null);
                break;
            case "auth":
                System.out.println("HTTP auth answered with user '" + httpAuthUser(front) + "'");
                break;
            case "refresh":
                pullDown(find(front.getWindow().getDecorView(), SwipeRefreshLayout.class));
                break;
            case "away":
                controller.pause().saveInstanceState(new Bundle()).stop();
                if (arg != null) {
                    device(app, arg.replace('/', ','));
                }
                DeviceClock.advance(Duration.ofMinutes(11));
                sleep(1500); // the app's background threads run meanwhile
                controller.restart().resume();
                waitWhileProgress();
                break;
            case "rotate":
                Configuration config = new Configuration(front.getResources().getConfiguration());
                config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                front = controller.configurationChange(config).visible().get();
                break;
            case "shake":
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{25f, 18f, 9.8f}).setTimestamp(System.nanoTime()).build());
                break;
            case "type":
                find(dialog.getWindow().getDecorView(), EditText.class).setText(arg);
                break;
            case "yes":
            case "no":
                dialog.findViewById(action.equals("yes") ? android.R.id.button1 : android.R.id.button2).performClick();
                break;
            case "tap":
                View row = findText(front.getWindow().getDecorView(), arg);
                while (!row.isClickable() && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                row.performClick();
                break;
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity started = next(front, app);
        if (started != front || !front.isFinishing() || TASK.size() < 2) {
            return started;
        }
        // the activity closed: Android destroys it and brings back the one below it
        TASK.removeLast().pause().stop().destroy();
        return TASK.peekLast().restart().resume().get();
    }

    /** The server asks the page for HTTP authentication; returns the user name the app answers with. */
    static String httpAuthUser(Activity front) {
        String[] user = new String[1];
        shadowOf(webView(front)).getWebViewClient().onReceivedHttpAuthRequest(webView(front), new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                user[0] = username;
            }
        }, Uri.parse(webView(front).getUrl()).getHost(), "pent");
        return user[0];
    }

    /** The user's finger pulls the page down from its top. */
    static void pullDown(View view) throws ReflectiveOperationException {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Android's drawing pass tells a view its animation ended (View.onAnimationEnd); Robolectric runs
        // the animation but does not draw, so the host does it for the refresh spinner.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                onAnimationEnd.invoke(((ViewGroup) view).getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user waits (at most 7 s, the location timeout is 5 s) while the app shows a progress dialog. */
    static void waitWhileProgress() {
        shadowOf(Looper.getMainLooper()).idle();
        waitWhile(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Time passes, at most 7 s (the location fetcher times out after 5 s without a fix), while the condition holds. */
    static void waitWhile(BooleanSupplier condition) {
        for (int wait = 0; wait < 70 && condition.getAsBoolean(); wait++) {
            sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String describe(Activity front) {
        if (front.isFinishing()) {
            return front.getClass().getSimpleName() + " closed";
        }
        String shown = front.getClass().getSimpleName();
        WebView webView = webView(front);
        if (webView != null) {
            int reloads = shadowOf(webView).getReloadInvocations();
            shown += " shows " + webView.getUrl() + (reloads > 0 ? " (reloaded " + reloads + "x)" : "")
                    + (find(front.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing() ? " (refresh spinner on)" : "");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shown + (dialog != null && dialog.isShowing() ? ", dialog: " + texts(dialog.getWindow().getDecorView()) : "");
    }

    /** A developer's tool sends the app its COMMAND broadcast. */
    static void command(Application app, String type, String value, String buildType) {
        app.sendBroadcast(new Intent("com.agens.android.vgsnarvei.COMMAND").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("value", value).putExtra("buildType", buildType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent a link to URL in another app (a browser, a message) sends. */
    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The device: location hardware, providers and the fix it has. */
    static void device(Application app, String location) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, !"off".equals(location));
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(component), intent).setup();
        TASK.addLast(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return next(controller.get(), app);
    }

    /** The user starts the app from the launcher and answers the permission dialog. */
    static Activity startFromLauncher(Application app, boolean granted) {
        return answerPermission(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), app), app, granted);
    }

    /** The user answers the permission dialog, if one is up; the device may need time to find no fix. */
    static Activity answerPermission(Activity activity, Application app, boolean granted) {
        if (activity != null && shadowOf(activity).getLastRequestedPermission() != null) {
            answer(activity, app, granted);
            waitWhile(() -> !activity.isFinishing());
            return next(activity, app);
        }
        return activity;
    }

    /** The user answers Android's permission dialog. */
    static void answer(Activity activity, Application app, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The last intent the app sent to another app. */
    static Intent toOtherApp;

    /** The app's activity that the activity started, if any; the user stays where other apps' intents go. */
    static Activity next(Activity activity, Application app) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        boolean ours = next != null && next.resolveActivity(app.getPackageManager()) != null
                && app.getPackageName().equals(next.resolveActivity(app.getPackageManager()).getPackageName());
        if (next != null && !ours && !String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS")) {
            System.out.println("Intent to another app: " + next.getAction() + " " + next.getData());
            toOtherApp = next;
        }
        if (!ours) {
            return activity;
        }
        // Android pauses the activity, starts the next one, then stops (and, if it finished, destroys) it
        ActivityController<? extends Activity> controller = TASK.peekLast();
        controller.pause();
        Activity started = launch(next, app);
        controller.stop();
        if (activity.isFinishing()) {
            controller.destroy();
            TASK.remove(controller);
        }
        return started;
    }

    static void print(Activity front) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        if (front != null) {
            System.out.println((front.isFinishing() ? "Activity closed: " : "Activity in front: ") + front.getClass().getName());
            WebView webView = webView(front);
            if (webView != null) {
                System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl() + " with " + shadowOf(webView).getLastAdditionalHttpHeaders());
            } else {
                System.out.println("Screen: " + texts(front.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs) {
            if (item.tag != null && (item.tag.startsWith("Pent") || item.tag.startsWith("VG") || item.tag.equals("SpringMobile"))) {
                System.out.println("Log " + item.tag + ": " + item.msg);
            }
        }
        List<String> lines = crashlyticsLog(RuntimeEnvironment.getApplication());
        System.out.println("Crashlytics keeps " + lines.size() + " log lines" + (lines.isEmpty() ? "" : " (last: " + lines.get(lines.size() - 1) + ")")
                + " and " + crashlyticsEvents + " exception reports");
    }

    static int crashlyticsEvents;

    /** What Crashlytics keeps on the device for its next report: the log lines (severity::tag::text) and the exceptions. */
    static List<String> crashlyticsLog(Application app) throws IOException {
        sleep(500); // its background worker writes them
        List<String> lines = new ArrayList<>();
        crashlyticsEvents = 0;
        for (File files : list(app.getFilesDir())) {
            for (File session : list(new File(files, "open-sessions"))) {
                for (File file : list(session)) {
                    crashlyticsEvents += file.getName().startsWith("event") ? 1 : 0;
                    if (file.getName().equals("userlog")) {
                        Matcher line = Pattern.compile(" ([2-7]::[\\x20-\\x7e]*)").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                        while (line.find()) {
                            lines.add(line.group(1));
                        }
                    }
                }
            }
        }
        return lines;
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first view, depth first, that matches. */
    static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the user sees in the view, in order. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                texts.append(child.isEmpty() ? "" : " | " + child);
            }
        }
        return texts.length() == 0 ? "" : texts.substring(3);
    }

    static View findText(View view, String text) {
        return find(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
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
