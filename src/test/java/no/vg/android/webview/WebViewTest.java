/*
 * Puts a WebView in a Robolectric FragmentActivity, with a headless fragment for the hooks that
 * take one. Checks how HookableWebViewClient passes URLs to its hooks, what IntentSchemeHook and
 * NonHttpProtocolHook start, how SingleWindowWebChromeClient handles a new window, and what
 * WebViewHelper.configureDefaultVg sets. Started activities come from the activity's shadow queue:
 * each getNextStartedActivity call takes one intent, and null means no further one was started.
 */
package no.vg.android.webview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.*;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import no.vg.android.pent.PentTestRunner;
import no.vg.android.uihelpers.WebViewHelper;
import no.vg.android.webview.hooks.IntentSchemeHook;
import no.vg.android.webview.hooks.NonHttpProtocolHook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The hookable client and its hooks, the single-window chrome client and WebViewHelper. */
@RunWith(PentTestRunner.class)
public class WebViewTest {

    /**
     * An intent: URL naming a target scheme and package, used by the tests of the intent hook.
     */
    private static final String SCAN = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";

    private FragmentActivity activity;
    private Fragment fragment;
    private WebView webView;
    /**
     * Package names captured by the regex hook, in the order it saw them.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void webViewInAnActivity() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // The fragment has no view and is committed with commitNow, so it is attached before any
        // hook uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "hooks").commitNow();
        webView = new WebView(activity);
        activity.setContentView(webView);
    }

    @Test
    public void firstMatchingHookThatOverridesHandlesTheUrl() {
        HookableWebViewClient client = new HookableWebViewClient();
        // This hook's pattern matches the package, but tryOverride returns false, so the client
        // moves on to the next hook.
        client.addHook(new WebViewRegexNavigateHook(activity) {
            protected Pattern getPattern() {
                return Pattern.compile("package=([\\w.]+)");
            }

            public boolean tryOverride(String url) {
                calls.add(getMatcher().group(1));
                return false;
            }
        });
        // addHooks appends after the hook already added, keeping the given order.
        client.addHooks(List.of(new IntentSchemeHook(fragment), new NonHttpProtocolHook(activity)));
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(client.shouldOverrideUrlLoading(webView, SCAN));
        assertEquals(List.of("com.example.scanner"), calls);
        // The scanner is not installed, so IntentSchemeHook opens the market page for its package.
        // Only one activity starts, so NonHttpProtocolHook does not also handle the URL.
        assertEquals("market://details?id=com.example.scanner", shadow.getNextStartedActivity().getDataString());
        assertNull(shadow.getNextStartedActivity());

        // Only NonHttpProtocolHook handles tel:, starting an intent with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:12345678"));
        assertEquals("tel:12345678", shadow.getNextStartedActivity().getDataString());

        // An http URL is not overridden, so the WebView loads it itself and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://pent.no/oslo"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void installedAppGetsTheParsedIntent() {
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.example.scanner";
        // Registers the package as installed, so the hook starts the app itself instead of the
        // market.
        shadowOf(activity.getPackageManager()).installPackage(scanner);

        assertTrue(new IntentSchemeHook(fragment).tryOverride(SCAN));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent: URL is parsed: its scheme becomes zxing, its package is set, and the
        // BROWSABLE category is added.
        assertEquals("zxing://scan/", started.getDataString());
        assertEquals("com.example.scanner", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void parametersAfterThePackageAreNoPartOfIt() {
        // The market link uses only the package name, not the fallback parameter that follows it.
        assertTrue(new IntentSchemeHook(fragment).tryOverride(SCAN.replace(";end", ";S.browser_fallback_url=https%3A%2F%2Fpent.no;end")));
        assertEquals("market://details?id=com.example.scanner", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void mailtoLinkWithAnHttpAddressInItsBodyGoesToAnApp() {
        // The body contains an http address, but the scheme is mailto, so the whole URL goes
        // unchanged to an app.
        String mail = "mailto:pent@vg.no?body=https://pent.no/oslo";
        HookableWebViewClient client = new HookableWebViewClient();
        client.addHook(new NonHttpProtocolHook(activity));
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        assertEquals(mail, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void newWindowLoadsItsUrlInTheSameWebView() {
        SingleWindowWebChromeClient chrome = new SingleWindowWebChromeClient(webView);
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The message carries the transport that onCreateWindow fills with the new WebView.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView window = transport.getWebView();
        // The new window's client takes over its first navigation and loads that URL in the
        // original WebView instead.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://pent.no/ny"));

        assertEquals("https://pent.no/ny", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void defaultVgSettingsAndUserAgent() {
        WebSettings settings = webView.getSettings();
        // Read before configuring, so the assertion can check that exactly a suffix was appended.
        String userAgent = settings.getUserAgentString();

        WebViewHelper.configureDefaultVg(webView, "Pent", "42");

        // The app name and version are appended after " vg_app_ ", followed by "VG-App".
        assertEquals(userAgent + " vg_app_ VG/Pent/42 VG-App", settings.getUserAgentString());
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.supportMultipleWindows());
    }
}
