/*
 * Wraps the Google Play Services Credentials API in RxJava observables so an activity can connect,
 * read a saved login and save one. init() builds and connects a GoogleApiClient, and its callbacks
 * complete the pending init subscriber. getCredentials() and saveCredentials() check the
 * connection before each request. Requests that need a dialog start an activity for result, keep
 * their subscriber in a field and set mIsAwaitingActivityResult, so the host activity must forward
 * onActivityResult to tryProcessActivityResult() to finish them. Each kind of operation keeps one
 * pending subscriber in a plain field, with no locking.
 */
package no.vg.android.spid;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import no.vg.android.logging.LogWrapper;
import no.vg.android.os.AsyncHelper;

import rx.Observable;
import rx.Subscriber;

public class SmartLockHelper
{
	private static final String TAG = "VG-SLH";


	private FragmentActivity mActivity;
	private GoogleApiClient mCredentialsApiClient;
	private LogWrapper mLog;
	/**
	 * Defaults to true, so a RESOLUTION_REQUIRED result shows the account picker unless turned
	 * off; the login hint below is off by default.
	 */
	private boolean mEnableMultipleAccountSelection = true;
	private boolean mEnableLoginHint;
	private boolean mIsInitialized;

	/**
	 * Each holds the subscriber of the operation in flight; a new call overwrites it, and the
	 * handlers set it back to null once they have signalled.
	 */
	private Subscriber<? super Boolean> mInitSub;
	private Subscriber<? super Void> mSaveSub;
	private boolean mIsAwaitingActivityResult; // When waiting for the user to pick a credential or when saving.
	private Subscriber<? super Credential> mCredentialSub;

	/**
	 * Request codes handed to ResolvingResultCallbacks and matched in tryProcessActivityResult;
	 * credential reads use the Google status code itself as the request code instead.
	 */
	private static final int RC_SIGN_IN = 1;
	private static final int RC_SAVE = 1;
	private static final int RC_HINT = 2;
	private static final int RC_READ = 3;

	public SmartLockHelper(FragmentActivity activity, LogWrapper log)
	{
		mActivity = activity;
		mLog = log;
	}

	public void enableLoginHint(boolean isEnabled)
	{
		mEnableLoginHint = isEnabled;
	}

	public void enableMultipleAccountSelection(boolean isEnabled)
	{
		mEnableMultipleAccountSelection = isEnabled;
	}

	public Observable<Boolean> init()
	{
		// mIsInitialized flips when the first subscription runs, not when the connection succeeds,
		// so any later call returns just(true) at once.
		return !mIsInitialized
			? Observable.create(sub ->
			{
				mInitSub = sub;
				mIsInitialized = true;
				EventHandlers eventHandlers = new EventHandlers();
				// The client is built only once; enableAutoManage binds it to the activity
				// lifecycle and routes connection failures to the same EventHandlers.
				if (mCredentialsApiClient == null)
				{
					mCredentialsApiClient = new GoogleApiClient.Builder(mActivity)
						.addConnectionCallbacks(eventHandlers)
						.enableAutoManage(mActivity, eventHandlers)
						.addApi(Auth.CREDENTIALS_API)
						.build();
					mCredentialsApiClient.connect();
				}
			})
			: Observable.just(true);
	}

	public Observable<Credential> getCredentials(@Nullable Integer timeoutMs)
	{
		mLog.d(TAG, "getCredentials()");
		// Nothing is requested until subscription, and guardForConnection may block there when the
		// subscription happens off the UI thread.
		return Observable.create(sub ->
		{
			mLog.d(TAG, "getCredentials() begin, timeoutMs: " + timeoutMs);
			if (!guardForConnection())
			{
				sub.onError(new SmartLockHelperException("getCredentials: Google API not connected"));
				return;
			}

			// Shared by the timer and the result callback, so whichever wins the compareAndSet
			// signals and the other does nothing. With timeoutMs 3000 and a result at 5000 ms, the
			// subscriber gets the timeout error and the late result is dropped.
			final AtomicBoolean completeOrError = new AtomicBoolean();

			if (timeoutMs != null)
			{
				Observable.timer(timeoutMs, TimeUnit.MILLISECONDS)
					.subscribe(ms ->
					{
						// Timeout, but don't complete if main has already completed
						if (completeOrError.compareAndSet(false, true))
						{
							String errorText = String.format("Timeout after %s ms", timeoutMs);
							mLog.w(TAG, errorText);
							sub.onError(new SmartLockHelperException(errorText));
						}
					});
			}

			// Requests password credentials with a default picker config and no account types.
			CredentialRequest credentialRequest = new CredentialRequest.Builder()
				.setPasswordLoginSupported(true)
				.setCredentialPickerConfig(
					new CredentialPickerConfig.Builder()
						.build()
				)
				.build();

			Auth.CredentialsApi.request(mCredentialsApiClient, credentialRequest)
				.setResultCallback(credentialRequestResult ->
				{
					if (completeOrError.compareAndSet(false, true))
					{

						mLog.d(TAG, "Credentials response received: " + credentialRequestResult.getStatus().isSuccess());

						if (credentialRequestResult.getStatus().isSuccess())
						{
							// Got a single credential without the need for user to pick it
							onCredentialsRetrieved(sub, credentialRequestResult.getCredential());
						}
						else
						{
							// Doesn't really mean that nothing was found, maybe we just need to ask the user due to an error or because there are too many saved credentials
							onGetCredentialsError(sub, credentialRequestResult.getStatus());
						}
					}
				});
			mLog.d(TAG, "getCredentials() end");
		});
	}


	/**
	 * Also clears mCredentialSub, which stops tryProcessActivityResult from sending the "No
	 * credential picked" error afterwards.
	 */
	private void onCredentialsRetrieved(Subscriber<? super Credential> sub, Credential credential)
	{
		mLog.d(TAG, "Got credentials for: " + credential.getId());
		sub.onNext(credential);
		sub.onCompleted();
		mCredentialSub = null;
	}

	/**
	 * When starting activities for results (to save or read from smart login) this can be used
	 * to do centrally. If the data is for smart lock this will ensure that that data is properly
	 * passed on to the respective observables.
	 *
	 * @param requestCode Request code for intent.
	 * @param resultCode  Result code for intent.
	 * @param data        Data for intent.
	 * @return True if the data was for smart lock.
	 */
	public boolean tryProcessActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean wasHandled = false;

		if (mIsAwaitingActivityResult) // Because this class can receive events that might not be meant for it this guard is needed.
		{
			// Other result codes are only logged, so the pending subscriber stays open and the
			// awaiting flag stays set.
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
			{
				switch (requestCode)
				{
					// A cancelled save dialog also reaches onSaveComplete, so the save observable
					// completes without error either way.
					case RC_SAVE:
					{
						onSaveComplete();
						wasHandled = true;
						break;
					}
					// These match because onGetCredentialsError passes the status code as the
					// request code to startResolutionForResult.
					case CommonStatusCodes.SIGN_IN_REQUIRED: // For now we use the same handler here
					case CommonStatusCodes.RESOLUTION_REQUIRED:
					{
						if (data != null)
						{
							// If the user picks an account, the extra holds the Credential,
							// onCredentialsRetrieved emits it and nulls mCredentialSub, and the
							// check below is skipped. If the user cancels or there is no extra,
							// mCredentialSub is still set and gets the error.
							Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
							if (credential != null && mCredentialSub != null)
							{
								onCredentialsRetrieved(mCredentialSub, credential);
							}
						}
						if (mCredentialSub != null)
						{
							mCredentialSub.onError(new SmartLockHelperException("No credential picked"));
							mCredentialSub = null;
						}

						mIsAwaitingActivityResult = false;
						wasHandled = true;
						break;
					}
					// Leaves wasHandled false so the caller can handle the result itself;
					// mIsAwaitingActivityResult stays true.
					default:
					{
						mLog.w(TAG, "Unknown request code: " + requestCode);
					}
				}
			}
			else
			{
				mLog.w(TAG, "Unknown request/result-code combo: %d/%d", requestCode, resultCode);
			}
		}
		return wasHandled;
	}


	public Observable<Void> saveCredentials(Credential credential)
	{
		return Observable.create(sub ->
		{
			if (!guardForConnection())
			{
				sub.onError(new SmartLockHelperException("saveCredentials: Google API not connected"));
				return;
			}

			// Set before the request because ResolvingResultCallbacks may start the save dialog
			// with RC_SAVE, and that result comes back through tryProcessActivityResult.
			mSaveSub = sub;
			mIsAwaitingActivityResult = true;
			Auth.CredentialsApi.save(mCredentialsApiClient, credential)
				.setResultCallback(new ResolvingResultCallbacks<Status>(mActivity, RC_SAVE)
				{
					@Override
					public void onSuccess(Status status)
					{
						mLog.d(TAG, "Saved credentials without dialog for " + credential.getName());
						onSaveComplete();
					}

					// Reached when no dialog can resolve the status; the exception carries that
					// status in its Status field.
					@Override
					public void onUnresolvableFailure(Status status)
					{
						mLog.w(TAG, "Save Failed:" + status);
						mIsAwaitingActivityResult = false;
						sub.onError(new SmartLockHelperException("Error saving credentials", status));
					}
				});
		});
	}

	private void onSaveComplete()
	{
		// The null check makes a repeat call a no-op, for example when onSuccess has already
		// completed the save.
		if (mSaveSub != null)
		{
			mSaveSub.onNext(null);
			mSaveSub.onCompleted();
			mIsAwaitingActivityResult = false;
			mSaveSub = null;
		}
	}

	/**
	 * On the UI thread it refuses instead of blocking; on other threads it waits in
	 * blockingConnect and then returns true.
	 */
	private boolean guardForConnection()
	{
		if (!mCredentialsApiClient.isConnected())
		{
			if (AsyncHelper.IsOnUiThread())
			{
				mLog.w(TAG, "Tried to invoke operation before connected");
				return false;
			}

			mCredentialsApiClient.blockingConnect();
		}

		return true;
	}


	private void onGetCredentialsError(Subscriber<? super Credential> sub, Status status)
	{
		mLog.w(TAG, "Error retrieving credentials initially. EnableHint: %s, Status: %s", mEnableLoginHint, status);
		int code = status.getStatusCode();

		// Only two codes prompt the user: SIGN_IN_REQUIRED when login hints are enabled and
		// RESOLUTION_REQUIRED when multiple account selection is enabled. With the defaults,
		// RESOLUTION_REQUIRED opens the picker and SIGN_IN_REQUIRED goes to the else branch with
		// an error.
		if ((mEnableLoginHint && code == CommonStatusCodes.SIGN_IN_REQUIRED) || (mEnableMultipleAccountSelection && code == CommonStatusCodes.RESOLUTION_REQUIRED))
		{
			try
			{
				mLog.w(TAG, "Starting resolution with dialog for user..." + status);
				// The flag and subscriber are stored before the dialog starts so
				// tryProcessActivityResult can find them when the result arrives.
				mIsAwaitingActivityResult = true;
				mCredentialSub = sub;
				status.startResolutionForResult(mActivity, code);
			}
			catch (IntentSender.SendIntentException e)
			{
				mLog.e(e);
				sub.onError(new SmartLockHelperException(e));
				mCredentialSub = null;
			}
		}
		else // Won't prompt user, just give up
		{
			sub.onError(new SmartLockHelperException("Could not retrieve any credentials"));
			mCredentialSub = null;
		}

	}

	/**
	 * Connection callbacks for the client built in init(). Success emits true and completes
	 * mInitSub; failure sends it an error with the connection's message. Each clears mInitSub so
	 * it is signalled once, and suspension is only logged.
	 */
	class EventHandlers implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
	{
		@Override
		public void onConnected(@Nullable Bundle bundle)
		{
			mLog.d(TAG, "connected");
			if (mInitSub != null)
			{
				mInitSub.onNext(true);
				mInitSub.onCompleted();
				mInitSub = null;
			}
		}

		@Override
		public void onConnectionSuspended(int i)
		{
			mLog.d(TAG, "connectionSuspsended");
		}

		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
		{
			mLog.d(TAG, "ConnectionFailed");
			if (mInitSub != null)
			{
				mInitSub.onError(new SmartLockHelperException(connectionResult.getErrorMessage()));
				mInitSub = null;
			}
		}
	}

	/**
	 * Unchecked so it can pass straight to onError; Status is filled only by the two-argument
	 * constructor and is null otherwise.
	 */
	public static class SmartLockHelperException extends RuntimeException
	{
		public Status Status;

		SmartLockHelperException(Throwable inner)
		{
			super(inner);
		}

		SmartLockHelperException(String detailMessage)
		{
			super(detailMessage);
		}

		SmartLockHelperException(String detailMessage, Status status)
		{
			super(detailMessage);
			Status = status;
		}
	}
}
