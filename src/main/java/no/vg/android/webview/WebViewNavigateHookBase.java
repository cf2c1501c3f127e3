/*
 * Base for navigation hooks: subclasses decide through matches whether a URL concerns them and
 * through tryOverride whether they handled it. They act on the Activity or Fragment held here.
 */
package no.vg.android.webview;

import android.app.Activity;
import androidx.fragment.app.Fragment;

public abstract class WebViewNavigateHookBase {
	private Activity mActivity;
	private Fragment mFragment;

	protected Activity getActivity() {
		return mActivity;
	}
	
	protected Fragment getFragment() {
		// Unlike getActivity, which may return null, a missing fragment throws here instead of
		// returning null.
		if (mFragment == null) {
			throw new IllegalStateException("Fragment not set");
		}
		return mFragment;
	}
	
	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}
	
	public WebViewNavigateHookBase(Activity activity) {
		mActivity = activity;
	}
	
	public WebViewNavigateHookBase(Fragment fragment) {
		if (fragment != null) {
			mActivity = fragment.getActivity();
		}
		mFragment = fragment;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	public abstract boolean matches(String url);

	public abstract boolean tryOverride(String url);
}
