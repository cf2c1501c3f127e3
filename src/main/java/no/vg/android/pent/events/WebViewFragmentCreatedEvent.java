/*
 * Wraps a WebViewFragment instance so it can be handed on as one event object.
 */
package no.vg.android.pent.events;

import no.vg.android.pent.activity.WebViewFragment;

public class WebViewFragmentCreatedEvent {
    public WebViewFragment WebViewFragment;

    public WebViewFragmentCreatedEvent(WebViewFragment webViewFragment) {
        this.WebViewFragment = webViewFragment;
    }
}
