/*
 * Event object that carries one WebViewFragment reference in a public field.
 */
package no.vg.android.pent.activity;

public class WebViewFragmentCreatedEvent {
	public WebViewFragment WebViewFragment;

	public WebViewFragmentCreatedEvent(WebViewFragment webViewFragment) {
		WebViewFragment = webViewFragment;
	}
}
