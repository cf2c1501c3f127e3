/*
 * Runs SPiD login and logout in an off-screen WebView created on the provider's current activity,
 * optionally behind a message dialog. The flow counts as done once the view starts loading a URL
 * that begins with one of the given prefixes. loginAsync and logoutAsync only pick the URL, the
 * done-prefixes and the dialog text, then hand off to spidInteractAsync. A main-thread timeout and
 * the page listener compete for one semaphore permit, so only the first of them reports.
 * getTransferCodeAsync asks SPiD for a session code and builds a transfer URL from it.
 */
package no.vg.android.spid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.spid.android.sdk.SPiDClient;
import com.spid.android.sdk.listener.SPiDRequestListener;
import com.spid.android.sdk.response.SPiDResponse;
import com.spid.android.sdk.utils.SPiDUrl;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeoutException;

import no.vg.android.R;
import no.vg.android.lang.ICallback;
import no.vg.android.lang.IGenericCallback;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.os.AppHelper;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.uihelpers.WebViewHelper;

import org.apache.commons.lang.StringUtils;

public class WebSpidAuthenticator
{
	private static final String TAG = "VG-SIL";

	/**
	 * Used both as the postDelayed delay (30 × 1000 = 30000 ms) and in the timeout message.
	 */
	private static final int TIMEOUT_SECONDS = 30;

	// Dependencies
	private LogWrapper mLog;
	private IActivityProvider mActivityProvider;
	private String mUserAgentAppName;
	private ImprovedEventBus mEventBus;
	private String mAppSpidSchema;

	// Internal state
	private Dialog mCurrentDialog;

	// Construction and dependency injection
	public WebSpidAuthenticator(
		String appSpidSchema,
		String userAgentAppName,
		IActivityProvider activityProvider,
		@Nullable LogWrapper log)
	{
		if (userAgentAppName == null)
			throw new IllegalArgumentException("userAgentAppName must be set");

		if (activityProvider == null)
			throw new IllegalArgumentException("activityProvider must be set");

		if (appSpidSchema == null)
			throw new IllegalArgumentException("appSpidSchema must be set");

		// A null log is replaced, so every later mLog call can skip null checks.
		if (log == null)
			log = new LogWrapper(new NullLogWriter());

		mUserAgentAppName = userAgentAppName;
		mAppSpidSchema = appSpidSchema;
		mLog = log;
		mActivityProvider = activityProvider;
	}

	/**
	 * The flow is done when the WebView starts loading any URL that begins with the app schema.
	 */
	public void loginAsync(
		String transferUrl,
		boolean showDialog,
		@Nullable ICallback doneCallback,
		@Nullable IGenericCallback<Exception> errorCallback)
	{
		spidInteractAsync(
			transferUrl,
			new String[] { mAppSpidSchema },
			R.string.spid_completing_login,
			showDialog,
			doneCallback,
			errorCallback);
	}

	public void logoutAsync(
		boolean showDialog,
		@Nullable ICallback doneCallback,
		@Nullable IGenericCallback<Exception> errorCallback)
	{
		SPiDClient spidInstance = SPiDClient.getInstance();
		// The logout URL carries the current access token.
		String logoutUrl = SPiDUrl.getLogoutURL(spidInstance.getAccessToken());

		// Reaching any page on the SPiD server also counts as done
		String loginUrl = spidInstance.getConfig().getServerURL();

		String[] onDoneUrls = new String[] { mAppSpidSchema, loginUrl };

		spidInteractAsync(
			logoutUrl,
			onDoneUrls,
			R.string.spid_logging_out,
			showDialog,
			doneCallback,
			errorCallback);
	}

	/**
	 * One dialog field is shared by all calls, so a second flow started before the first ends
	 * replaces the first flow's dialog reference.
	 */
	private void spidInteractAsync(
		final String url,
		final String[] onDoneUrls,
		@StringRes final int dialogTextStringId,
		boolean showDialog,
		@Nullable final ICallback doneCallback,
		@Nullable final IGenericCallback<Exception> errorCallback)
	{
		if (mActivityProvider == null)
			throw new IllegalStateException("ActivityProvider not initialized");

		final Activity act = mActivityProvider.getActivity();

		mLog.d(TAG, "SPiD performing hybrid login on URL:\n%s\nonCompleteUrlFragment:\n%s", url, StringUtils.join(onDoneUrls, "\n"));
		mLog.d(TAG, "SPiD current activity: " + act.getClass().getSimpleName());

		// A one-element array, because the anonymous client cannot reassign a captured local but
		// can clear this slot.
		final WebView[] webViewRef = { new WebView(act) };

		if (showDialog)
			showProcessingDialog(dialogTextStringId, act);

		// Guarantees that either the doneCallback or the timeout error fires, and only once
		final Semaphore doneSemaphore = new Semaphore(1);

		// Without an errorCallback no timeout is scheduled, and only the page listener can end the
		// flow.
		if (errorCallback != null)
		{
			new Handler(Looper.getMainLooper()).postDelayed(
				() ->
				{
					// The permit is never released, so if the listener already took it this does
					// nothing.
					if (doneSemaphore.tryAcquire())
					{
						dismissDialog();

						String errMsg = String.format(
							"WebSpidAuthenticator timed out. Over %s seconds went.",
							TIMEOUT_SECONDS);
						errorCallback.onDone(new TimeoutException(errMsg));
					}
				},
				TIMEOUT_SECONDS * 1000);
		}

		webViewRef[0].setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);

				mLog.d(TAG, "onPageStarted: " + url);

				try
				{
					// A prefix match, so a redirect to the schema followed by any path or query
					// also matches.
					if (StringUtils.startsWithAny(url, onDoneUrls))
					{
						// The dialog is dismissed on every match, even after a timeout has already
						// fired.
						webViewRef[0] = null;
						dismissDialog();

						// Only call doneCallback once
						if (doneSemaphore.tryAcquire())
						{
							if (doneCallback != null)
								doneCallback.onDone();
						}
					}
				}
				catch (Exception ex)
				{
					// Exceptions thrown by doneCallback land here too; they are reported and not
					// passed on, and the permit is already taken, so no timeout follows.
					mLog.reportException(ex);
					dismissDialog();
				}
			}
		});

		PackageInfo version = AppHelper.getAppVersion(mActivityProvider.getActivity());
		// The version code becomes a string, or "?" when no package info is available.
		String versionCode = version != null ? ("" + version.versionCode) : "?";

		WebViewHelper.configureDefaultVg(webViewRef[0], mUserAgentAppName, versionCode);

		// Loading happens last, so the client and settings are in place before the first
		// onPageStarted.
		webViewRef[0].loadUrl(url);
	}

	/**
	 * Can run twice in one flow, from the listener and from the timeout; the null check and the
	 * reset make the second call do nothing.
	 */
	private void dismissDialog()
	{
		if (mCurrentDialog != null)
			mCurrentDialog.dismiss();

		mCurrentDialog = null;
	}

	// TODO: Best practices according to Google? Maybe better off with default modal generic progress dialog?
	private void showProcessingDialog(@StringRes int textResourceId, Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(textResourceId));

		// The dialog is stored in the shared field, which dismissDialog needs in order to close it
		// later.
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}

	public void getTransferCodeAsync(
		IGenericCallback<String> transferUrlCallback,
		@Nullable IGenericCallback<Exception> errorCallback)
	{
		if (transferUrlCallback == null)
			throw new IllegalArgumentException("transferUrlCallback cannot be null");

		SPiDClient spidInstance = SPiDClient.getInstance();

		spidInstance.getSessionCode(new SPiDRequestListener()
		{
			@Override
			public void onComplete(SPiDResponse result)
			{
				try
				{
					// The thrown exception is caught below and goes to errorCallback like any
					// other failure.
					if (result == null || result.getJsonObject() == null)
					{
						throw new VgSpidException(
							VgSpidException.Type.TRANSFER_CODE_FETCH_FAILED,
							"Transfer code fetch failed. Missing data.");
					}

					// Expects {"data":{"code":...}}; a missing key throws a JSON exception, which
					// is handled the same way.
					String code = result.getJsonObject().getJSONObject("data").getString("code");

					// For example, server URL "S" and code "abc" give "S/session/abc".
					String transferUrl = SPiDClient.getInstance().getConfig().getServerURL() + "/session/" + code;
					transferUrlCallback.onDone(transferUrl);
				}
				catch (Exception exception)
				{
					// Failures thrown by transferUrlCallback itself also end here, and they are
					// dropped when there is no errorCallback.
					if (errorCallback != null)
						errorCallback.onDone(exception);
				}
			}

			@Override
			public void onError(Exception exception)
			{
				if (errorCallback != null)
					errorCallback.onDone(exception);
			}
		});
	}
}
