/*
 * Routes requests for new windows back into one WebView. When a page opens a window, a hidden
 * WebView is handed to the requester, and the first URL it tries to load is sent to the remembered
 * WebView instead. That WebView is held weakly, so this client does not keep it alive.
 */
package no.vg.android.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;

public class SingleWindowWebChromeClient extends WebChromeClient {

	private LogWrapper mLog;
	/**
	 * Set by the WebView constructor, or else on the first onCreateWindow call; later calls keep
	 * the first view.
	 */
	private WeakReference<WebView> mWebViewRef;

	public SingleWindowWebChromeClient() {
		mLog = new LogWrapper(new NullLogWriter());
	}

	public SingleWindowWebChromeClient(WebView webView) {
		this();
		mWebViewRef = new WeakReference<WebView>(webView);
	}

	public SingleWindowWebChromeClient(LogWrapper logger) {
		mLog = logger;
	}

	public void setLogger(LogWrapper log) {
		mLog = log;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {

		if (mWebViewRef == null) {
			mWebViewRef = new WeakReference<WebView>(view);
		}
		// The new view is never shown. Its client forwards each navigation through loadUrl.
		WebView newWebView = new WebView(view.getContext());
		newWebView.setWebViewClient(new SingleWindowWebViewClient());
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();

		return true;
	}

	protected void loadUrl(String url) {
		if (mWebViewRef != null) {
			WebView webView = mWebViewRef.get();
			if (webView != null) {
				webView.loadUrl(url);
			}
		}
	}

	class SingleWindowWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				loadUrl(url);
			} catch (Exception e) {
				mLog.e(e);
			}
			// Returning true stops the hidden view from loading the URL itself, even when
			// forwarding failed.
			return true;
		}
	}
};
