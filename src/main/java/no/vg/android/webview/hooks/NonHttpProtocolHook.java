/*
 * Hands any URL that is not web or file based, such as mailto: or tel:, to the app that claims it
 * through a VIEW intent. It returns false when no app does.
 */
package no.vg.android.webview.hooks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import no.vg.android.webview.WebViewNavigateHookBase;

public class NonHttpProtocolHook extends WebViewNavigateHookBase {

	public NonHttpProtocolHook(Activity activity) {
		super(activity);
	}

	@Override
	public boolean matches(String url) {
		return !isUrlHttpProtocol(url);
	}

	@Override
	public boolean tryOverride(String url) {
		boolean ret = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getActivity().startActivity(intent);
			ret = true;
		} catch (ActivityNotFoundException ex) {
			// TODO: Tell the user that there's no app installed
		}
		return ret;
	}

	/**
	 * A URL without a colon counts as relative and so as http. "file:" needs no slash after the
	 * colon, while http and https need one.
	 */
	public static boolean isUrlHttpProtocol(String url) {
		return url.startsWith("http:/") ||
				url.startsWith("https:/") ||
				url.startsWith("file:") ||
				!url.contains(":");
	}
}
