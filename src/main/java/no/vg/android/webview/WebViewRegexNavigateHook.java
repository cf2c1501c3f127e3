/*
 * Base for navigation hooks that decide by regular expression. matches runs the subclass's pattern
 * with find, so a match anywhere in the URL counts, and keeps the Matcher so its captured groups
 * can be read afterwards.
 */
package no.vg.android.webview;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebViewRegexNavigateHook extends WebViewNavigateHookBase {
	/**
	 * Replaced on each matches call and null before the first.
	 */
	private Matcher mMatcher;
	
	public Matcher getMatcher() {
		return mMatcher;
	}
	
	/**
	 * Same as {@link #WebViewRegexNavigateHook(Fragment)} but leaves the Fragment unset.
	 * @param activity
	 */
	public WebViewRegexNavigateHook(Activity activity) {
		super(activity);
	}
	
	public WebViewRegexNavigateHook(Fragment fragment) {
		super(fragment);
	}

	protected abstract Pattern getPattern();

	@Override
	public boolean matches(String url) {
		Pattern pattern = getPattern();
		mMatcher = pattern.matcher(url);
		return mMatcher.find();
	}
}
