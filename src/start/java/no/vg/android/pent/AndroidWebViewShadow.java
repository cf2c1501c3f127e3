package no.vg.android.pent;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host glue: Robolectric's WebView throws on restoreState(null), where Android's WebView
 * returns null (a fragment's first onCreateView passes no saved state); by default it keeps no
 * history and calls no client, where Android's WebView adds each page it loads to its back/forward
 * list and tells its clients the page started and finished loading, on a load as on a reload.
 */
@Implements(WebView.class)
public class AndroidWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, additionalHttpHeaders);
        pushEntryToHistory(url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        super.loadUrl(getUrl(), getLastAdditionalHttpHeaders());
    }

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
