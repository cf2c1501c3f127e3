/*
 * Opens pent.no in the app's WebView through a view intent and checks how that WebView is set up.
 * It checks the user agent suffix and its copy in the X-Client-Id header, and that page
 * geolocation requests go through the runtime permission. It also checks that new windows are
 * handed to another app, that the default host gets no HTTP auth user, and that WebViewActivity
 * requires a URL in its intent.
 */
package no.vg.android.pent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import no.vg.android.pent.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's WebView as the WebView engine, the pages and the servers meet it. */
@RunWith(PentTestRunner.class)
public class WebViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(String url) {
        Start.device(app, "59.9139,10.7522");
        return Start.launch(Start.view(url), app);
    }

    @Test
    public void userAgentAndClientIdNameTheApp() {
        WebView webView = Start.webView(open("https://pent.no/"));
        String agent = webView.getSettings().getUserAgentString();
        // The agent is the failure message, so a mismatch shows the full string; the X-Client-Id
        // header must equal the whole agent, not only the suffix.
        assertTrue(agent, agent.endsWith(" VG/Pent/1 VG-App"));
        assertEquals(agent, shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Client-Id"));
    }

    @Test
    public void pageGeolocationAsksForThePermission() {
        Activity front = open("https://pent.no/");
        // A one-element array lets the lambda record the allow flag, since a lambda can only
        // capture effectively final locals.
        boolean[] allowed = new boolean[1];
        shadowOf(Start.webView(front)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://pent.no", (origin, allow, retain) -> allowed[0] = allow);
        ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Feeding the granted result back with the same request code must make the chrome client
        // call the callback with allow set to true.
        front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[0]);
    }

    @Test
    public void newWindowsOpenOutsideTheApp() {
        WebView webView = Start.webView(open("https://pent.no/"));
        // The transport is wrapped in a Message for the main looper, as WebView does for a new
        // window; the chrome client must place a WebView into it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        // Starting a page in the new window must launch an ACTION_VIEW intent for that URL instead
        // of loading it inside the app.
        shadowOf(window).getWebViewClient().onPageStarted(window, "https://ads.example/", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://ads.example/", started.getDataString());
    }

    @Test
    public void httpAuthGetsNoCredentialsForTheDefaultHost() {
        assertEquals("", Start.httpAuthUser(open("https://pent.no/")));
    }

    @Test
    public void webViewActivityShowsItsUrlAndRefusesNone() {
        assertEquals("https://pent.no/info", Start.webView(Start.launch(WebViewActivity.createIntent(app, "https://pent.no/info"), app)).getUrl());
        // An intent without a URL must make the launch throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Start.launch(new Intent(app, WebViewActivity.class), app));
    }
}
