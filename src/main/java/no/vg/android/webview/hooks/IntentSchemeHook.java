/*
 * Handles intent: URLs that name a package. If that package is not installed, the user is sent to
 * its market listing; otherwise the URL is parsed into an Intent and started. For example,
 * "intent:#Intent;package=com.example;end" gives the package "com.example".
 */
package no.vg.android.webview.hooks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.os.AppInteractor;
import no.vg.android.util.Preconditions;
import no.vg.android.webview.WebViewRegexNavigateHook;

public class IntentSchemeHook extends WebViewRegexNavigateHook {

	Pattern mPattern;
	
	public IntentSchemeHook() {
		super((Fragment)null);
		// The greedy ".*" makes group 1 the text after the last "package=" that is followed by a
		// semicolon.
		mPattern = Pattern.compile("^intent:.*package=([^;]*);");
	}
	
	/** Handles urls with 'intent:'
	 * @param fragment - mandatory
	 */
	public IntentSchemeHook(Fragment fragment) {
		super(fragment);
		mPattern = Pattern.compile("^intent:.*package=([^;]*);");
	}
	
	@Override
	protected Pattern getPattern() {
		return mPattern;
	}

	@Override
	public boolean tryOverride(String url) {
		return act(url, getFragment());
	}
	
	public boolean act(String url, Fragment fragment) {
		Activity activity = fragment.getActivity();
		Preconditions.checkNotNull(activity, "Activity");
		Matcher matcher = mPattern.matcher(url);
		matcher.find();
		String pckg = matcher.group(1);
		boolean isInstalled = AppInteractor.isAppInstalled(activity, pckg);					
		if (!isInstalled) {
			Intent goToMarket = new Intent();
			goToMarket.setAction(Intent.ACTION_VIEW);
			String marketUrl = String.format("market://details?id=%s", pckg);
			goToMarket.setData(Uri.parse(marketUrl)); 
			activity.startActivity(goToMarket);					
		} else {
			try {
				// The browsable category is added and the explicit component and selector are
				// cleared, so only activities that accept browsable intents can handle the parsed
				// Intent.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
			} catch (Exception ex) {
				// Parse or launch failures surface as an unchecked exception rather than a false
				// return.
				throw new VgGeneralRuntimeException(ex);
			}		
		}
		// Any path that throws no exception reports the URL as handled.
		return true;
	}
}
