/*
 * Shows a themed login dialog that takes an email and password, can prefill them from Google
 * SmartLock through an optional SmartLockHelper, and exchanges them for a SPiD token. A successful
 * login can save the entered credentials back to SmartLock before the dialog closes. The outcome
 * is kept in mResult, which starts as CANCELLED and is changed by signup or a completed login.
 * That value is passed to the done listener from onDismiss, so every way of closing the dialog
 * reports exactly one Result. Optional action and error listeners are told about button clicks and
 * failures along the way.
 */
package no.vg.android.spid;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.spid.android.sdk.SPiDClient;
import com.spid.android.sdk.exceptions.SPiDOAuthException;
import com.spid.android.sdk.listener.SPiDAuthorizationListener;
import com.spid.android.sdk.logger.SPiDLogger;
import com.spid.android.sdk.request.SPiDUserCredentialTokenRequest;

import no.vg.android.R;
import no.vg.android.uihelpers.TextChangedAdapter;
import no.vg.android.uihelpers.ViewHelper;
import no.vg.android.util.Preconditions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginDialogFragment extends AppCompatDialogFragment {

    /**
     * Outcome passed to IDoneListener when the dialog is dismissed.
     */
    public enum Result {
        LOGGED_IN,
        GOTO_SIGNUP_DIALOG,
        CANCELLED;
        /**
         * Assigned only in onLoginComplete and only on LOGGED_IN. It is a field of the enum
         * constant, so every reference to LOGGED_IN sees the same value until it is assigned
         * again.
         */
        public boolean UsedSmartLockCredentials;
    }

    public interface IDoneListener {
        void onResult(@NonNull Result result);
    }

    private TextView mEmailEditText;
    private TextView mPasswordEditText;
    /**
     * Set when login finishes while the fragment is not resumed; onResume reads it and performs
     * the dismissal then.
     */
    private boolean mDismissWhenResumed;
    private static final String ALERT_DIALOG_THEME_KEY = "ALERT_DIALOG_THEME_KEY";

    /**
     * The theme goes into the fragment arguments, where onCreateDialog requires it; creating the
     * fragment any other way fails that check.
     */
    public static LoginDialogFragment newInstance(int alertDialogTheme) {
        // Supply alert dialog theme integer as arguments to this fragment
        Bundle args = new Bundle();
        args.putInt(ALERT_DIALOG_THEME_KEY, alertDialogTheme);
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ProgressBar mProgress;
    /**
     * Left as CANCELLED unless signup or a completed login replaces it, so back presses and
     * outside touches report CANCELLED.
     */
    private @NonNull Result mResult = Result.CANCELLED;
    private IDoneListener mDoneListener;
    private ISpidDialogErrorListener mErrorListener;
    private Button mLoginDialogButton;
    private Button mForgotPassDialogButton;
    private Button mSignupDialogButton;
    /**
     * Only read in onCreateDialog, so it must be set before the dialog is created to take effect.
     */
    private String mInitialUsername;
    /**
     * When null, the SmartLock prefill in onShow and the credential save after login are both
     * skipped.
     */
    private SmartLockHelper mSmartLockHelper;
    /**
     * True only after a SmartLock prefill and before any later edit of either field.
     */
    private boolean mIsSmartLockCredentials;
    private ISpidDialogActionListener mActionListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_spid_login, null, false);
        Preconditions.checkArgument(getArguments() != null && getArguments().containsKey(ALERT_DIALOG_THEME_KEY),
                "Missing " + ALERT_DIALOG_THEME_KEY);
        final int alertDialogTheme = getArguments().getInt(ALERT_DIALOG_THEME_KEY);
        // The buttons get null listeners here and are wired in onShow below.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), alertDialogTheme)
                .setTitle(R.string.login)
                .setPositiveButton(R.string.login, null)
                .setNegativeButton(R.string.forgotPassword, null)
                .setNeutralButton(R.string.signup, null)
                .setView(dialogLayout)
                .create();

        // The buttons get their own click listeners so a click does not dismiss the dialog.
        // Note the dialog must be shown before fetching button objects from it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                mLoginDialogButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                mLoginDialogButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onLoginClicked();
                    }
                });

                mForgotPassDialogButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                mForgotPassDialogButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onForgotPasswordClicked();
                    }
                });

                mSignupDialogButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                mSignupDialogButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showSignup();
                    }
                });

                // Runs after the three buttons are assigned, so enableProgressSpinner can also
                // disable the login button during the lookup.
                getSmartLockCredentialsAsync();
            }
        });

        mProgress = (ProgressBar)dialogLayout.findViewById(R.id.dialog_login_progress);

        mEmailEditText = (TextView)dialogLayout.findViewById(R.id.dialog_login_edittext_username);
        // This text is set before the watcher is attached further down, so it does not clear the
        // SmartLock flag.
        if (mInitialUsername != null) {
            mEmailEditText.setText(mInitialUsername);
        }

        mPasswordEditText = (TextView)dialogLayout.findViewById(R.id.dialog_login_edittext_password);
        mPasswordEditText.setTypeface(Typeface.DEFAULT);

        // A single watcher is shared by both fields, so an edit to either one counts as a change
        // to the credentials.
        TextChangedAdapter textWatcher = new TextChangedAdapter(new Action4<CharSequence, Integer, Integer, Integer>() {

            @Override
            public void call(CharSequence charSequence, Integer start, Integer before, Integer count) {

                onPasswordOrUsernameChanged(charSequence, start, before, count);
            }
        });
        mPasswordEditText.addTextChangedListener(textWatcher);
        mEmailEditText.addTextChangedListener(textWatcher);

        // Binding to the clicked event of the terms link needs to be in code.
        TextView clickableTermsTextView = (TextView)dialogLayout.findViewById(R.id.dialog_login_terms_link);

        clickableTermsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTerms();
            }
        });

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disable progress so it's not showing on our way out.
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Completes a dismissal that onLoginComplete postponed because the fragment was not
        // resumed.
        if (mDismissWhenResumed) {
            dismiss();
        }
    }



    /**
     * Also fires for setText calls made from code, including the SmartLock prefill itself.
     */
    final void onPasswordOrUsernameChanged(CharSequence s, int start, int before, int count) {

        // The credentials were edited, so they no longer come from SmartLock.
        mIsSmartLockCredentials = false;
    }

    /**
     * Chains helper init into a credential request with flatMap. The Boolean init result is
     * ignored, so getCredentials(2000) is requested either way. The work is subscribed on the io
     * scheduler, and results arrive on the main thread where the views are updated. Both the
     * success and error paths turn the spinner back off.
     */
    private void getSmartLockCredentialsAsync() {

        if (mSmartLockHelper == null) {
            return;
        }

        enableProgressSpinner(true);

        //noinspection unchecked
        mSmartLockHelper.init()
                .flatMap(new Func1<Boolean, Observable<?>>() {

                    @Override
                    public Observable<?> call(Boolean initResult) {

                         return mSmartLockHelper.getCredentials(2000);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object o) {

                        // Assumes each item emitted by getCredentials is a Credential.
                        Credential credentials = (Credential)o;
                        SPiDLogger.log("Got credentials from Google SmartLock");

                        mEmailEditText.setText(credentials.getId());
                        mPasswordEditText.setText(credentials.getPassword());
                        // Must come after both setText calls, because each one fires the text
                        // watcher, which clears this flag.
                        mIsSmartLockCredentials = true;

                        enableProgressSpinner(false);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable err) {
                        SPiDLogger.log("SmartLock init failed: " + err);
                        enableProgressSpinner(false);
                    }
                });
    }

    /**
     * Disables the inputs while the spinner shows and enables them when it hides. The login button
     * is null-checked because it is only assigned in onShow. The forgot-password and signup
     * buttons are left as they are.
     */
    private void enableProgressSpinner(boolean enable) {
        int visibility = ViewHelper.booleanToVisibleOrInvisible(enable);
        mProgress.setVisibility(visibility);
        mEmailEditText.setEnabled(!enable);
        mPasswordEditText.setEnabled(!enable);

        if (mLoginDialogButton != null) {
            mLoginDialogButton.setEnabled(!enable);
        }
    }

    /**
     * The action listener is notified before validation, so it also fires when a field is empty.
     * Only the email is trimmed; the password is used exactly as typed.
     */
    private void onLoginClicked() {

        if (getActivity() == null) {
            return;
        }

        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        if (mActionListener != null)
            mActionListener.onAction(DialogAction.LOGIN_CLICKED);

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {

            // Missing something
            SPiDLogger.log("Missing email and/or password");
            Toast.makeText(getActivity(), R.string.spid_both_username_and_pass_req, Toast.LENGTH_LONG).show();
            return;
        }

        // Disable the buttons while in progress
        enableButtons(false);

        SPiDLogger.log("Email: " + email);

        // Create a token request to exchange email and password for
        // a SPiD token
        SPiDUserCredentialTokenRequest tokenRequest = new SPiDUserCredentialTokenRequest(email, password,
                new LoginListener());
        // LoginListener receives the outcome. Buttons are re-enabled only in its error path,
        // because on success the dialog is dismissed.
        tokenRequest.execute();
    }

    private void onForgotPasswordClicked() {

        // Hands off to the SPiD client's browser flow; the dialog stays open and mResult is
        // unchanged.
        SPiDClient.getInstance().browserForgotPassword();
        if (mActionListener != null)
            mActionListener.onAction(DialogAction.FORGOT_PASSWORD_CLICKED);
    }

    public void setResultListener(@Nullable IDoneListener listener) {

        mDoneListener = listener;
    }

    public void setErrorListener(@Nullable ISpidDialogErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    private void showTerms() {

        // The terms dialog opens on top of this one, and the login dialog stays open underneath.
        TermsDialog termsDialog = TermsDialog.newInstance(TermsDialog.Buttons.OK);
        termsDialog.show(getFragmentManager(), "dialog_terms");
        if (mActionListener != null)
            mActionListener.onAction(DialogAction.TERMS_CLICKED);
    }

    private void showSignup() {

        // Must be set before dismiss, because onDismiss reports whatever mResult holds at that
        // moment.
        mResult = Result.GOTO_SIGNUP_DIALOG;
        dismiss();
    }

    public void setInitialUsername(String initialUsername) { mInitialUsername = initialUsername; }

    /**
     * Returns the untrimmed field text and needs the views created by onCreateDialog.
     */
    public String getUsername() { return mEmailEditText.getText().toString(); }

    public void setSmartLockHelper(SmartLockHelper smartLockHelper) {

        mSmartLockHelper = smartLockHelper;
    }

    private void onLoginComplete() {

        mResult = Result.LOGGED_IN;
        mResult.UsedSmartLockCredentials = mIsSmartLockCredentials;

        // A login callback can arrive while the fragment is paused, so the dismissal is deferred
        // through mDismissWhenResumed.
        if (!isResumed()) {
            // Not resumed, so the dismiss is deferred until onResume.
            mDismissWhenResumed = true;
        } else {
            dismiss();
        }
    }

    /**
     * Rebuilds the credential from the current field contents, trimming only the email as
     * onLoginClicked does, so it matches what was sent.
     */
    private Observable<Void> savePasswordToSmartLock() {

        Credential creds = new Credential.Builder(mEmailEditText.getText().toString().trim())
                .setPassword(mPasswordEditText.getText().toString())
                .build();
        return mSmartLockHelper.saveCredentials(creds);
    }

    /**
     * Receives the token request result. A successful login runs the SmartLock save first when a
     * helper exists.
     */
    class LoginListener implements SPiDAuthorizationListener {

        @Override
        public void onComplete() {

            // Both the success and failure callbacks of the save finish the login. A SmartLock
            // save failure is only reported to the error listener as SAVE_SMARTLOCK_FAILED.
            if (mSmartLockHelper != null) {

                Observable<Void> obs = savePasswordToSmartLock();
                obs.subscribe(new Action1<Void>() {

                    @Override
                    public void call(Void aVoid) {
                        onLoginComplete();
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable err) {
                        if (mErrorListener != null) {
                            mErrorListener.onError(new VgSpidException(VgSpidException.Type.SAVE_SMARTLOCK_FAILED, err));
                        }
                        onLoginComplete();
                    }
                });
            } else {
                onLoginComplete();
            }
        }

        @Override
        public void onError(Exception exception) {

            // Errors that are not already VgSpidException are wrapped, so the toast logic and the
            // error listener always get the same type.
            VgSpidException wrappedEx = exception instanceof VgSpidException ? (VgSpidException)exception : new VgSpidException(exception);
            // Buttons come back on so the user can retry; the dialog stays open and mResult is
            // unchanged.
            enableButtons(true);
            handleSpidException(wrappedEx);

            if (mErrorListener != null) {
                mErrorListener.onError(wrappedEx);
            }
        }
    }

    /**
     * Picks a toast text from the error type. Invalid credentials and unverified users get fixed
     * strings, and any other error is formatted into a generic message.
     */
    private void handleSpidException(@NonNull VgSpidException exception) {

        SPiDLogger.log("Error while performing login: " + exception.getMessage());
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        Resources res = act.getResources();

        String errorText;

        if (exception.ErrorType == VgSpidException.Type.INVALID_USER_CREDENTIALS)
        {
            errorText = res.getString(R.string.spid_err_invalid_creds);
        }
        else if (exception.ErrorType == VgSpidException.Type.UNVERIFIED_USER)
        {
            errorText = res.getString(R.string.spid_err_unverified_user);
        }
        else
        {
            String userMessage = exception.getMessage();
            Throwable cause = exception.getCause();
            // For an OAuth failure, the SPiD error string replaces the exception message.
            if (cause instanceof SPiDOAuthException) {
                userMessage = ((SPiDOAuthException)cause).getError();
            }

            // Concatenating an empty string turns a null message into the text "null" before
            // formatting.
            errorText = res.getString(R.string.spid_err_other, userMessage + "");
        }

        Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
    }

    /**
     * Dereferences all three buttons, so it needs onShow to have run first.
     */
    private void enableButtons(boolean enable) {

        mLoginDialogButton.setEnabled(enable);
        mForgotPassDialogButton.setEnabled(enable);
        mSignupDialogButton.setEnabled(enable);
    }

    public void setActionListener(ISpidDialogActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Runs for every dismissal, whatever its cause, so the done listener gets exactly one result
     * per dismissal of the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

        if (mDoneListener != null) {
            mDoneListener.onResult(mResult);
        }
    }
}
