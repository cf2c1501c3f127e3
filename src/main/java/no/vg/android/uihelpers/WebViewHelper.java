/*
 * Applies one fixed set of WebView settings: overlay scrollbars, a wide viewport with overview
 * mode, JavaScript, DOM storage, databases, geolocation, multiple windows, and pinch zoom without
 * on-screen controls. It also replaces the user agent with the current one extended by the app
 * name and version.
 */
package no.vg.android.uihelpers;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Filled in this order: the WebView's current user agent, then the app name, then the app
     * version.
     */
    private static final String USER_AGENT_TEMPLATE = "%s vg_app_ VG/%s/%s VG-App";

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureDefaultVg(WebView view, String userAgentAppName, String appVersion) {
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = view.getSettings();

        String newUserAgentString = String.format(USER_AGENT_TEMPLATE,
                settings.getUserAgentString(), userAgentAppName, appVersion);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUserAgentString(newUserAgentString);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Remote WebView debugging is switched on only for debuggable builds, and only from KitKat
        // on, where this static setter exists. The setting applies to every WebView in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
