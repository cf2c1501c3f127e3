/*
 * Routes each WebView navigation through the registered hooks in the order they were added. The
 * first hook whose matches and tryOverride both return true stops the scan, and the load is
 * reported as handled; otherwise the WebView loads the URL itself. Logs go to a no-op writer
 * unless a LogWrapper is passed in.
 */
package no.vg.android.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collection;

import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;

public class HookableWebViewClient extends WebViewClient {
	ArrayList<WebViewNavigateHookBase> mHooks = new ArrayList<WebViewNavigateHookBase>();
	private LogWrapper mLogger = new LogWrapper(new NullLogWriter());
	
	public HookableWebViewClient() {
		mHooks = new ArrayList<WebViewNavigateHookBase>();
	}
	
	public HookableWebViewClient(LogWrapper logger) {
		this();
		mLogger = logger;
	}
	
	public void addHook(WebViewNavigateHookBase hook) {
		mHooks.add(hook);
	}
	
	public void addHooks(Collection<? extends WebViewNavigateHookBase> hooks) {
		mHooks.addAll(hooks);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		try {
			mLogger.d("HookableWebViewClient.shouldOverrideUrlLoading() Url:" + url);
			// A hidden view skips all hooks and returns false, so the WebView handles the URL
			// itself.
			if (view.isShown()) {
				String checked = "";
				for (WebViewNavigateHookBase hook : mHooks) {
					checked += hook.getClass().getSimpleName() + ", ";
					boolean matches = hook.matches(url);
					if (matches) {
						ret = hook.tryOverride(url);
					}
					if (ret) {
						mLogger.d("HookableWebViewClient Hook matched: " + hook.getClass().getSimpleName());
						break;
					}
				}
				mLogger.d("HookableWebViewClient: Checked " + checked);
			}
		} catch (Exception ex) {
			mLogger.reportException(ex);
		}
		return ret;
	}
}
