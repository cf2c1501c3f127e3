package no.vg.android.pent;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host glue: Robolectric's WebView throws on restoreState(null), where Android's WebView
 * returns null (a fragment's first onCreateView passes no saved state).
 */
@Implements(WebView.class)
public class AndroidWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
