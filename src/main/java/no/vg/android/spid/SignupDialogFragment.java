/*
 * Shows a signup dialog that takes an email and password, sends them to SPiD signup, and reports
 * how the dialog closed. onCreateDialog builds an AlertDialog but wires its buttons only once the
 * dialog is shown. Register checks the input, disables both buttons and calls
 * SPiDUser.signupWithCredentials. Its listener re-enables the buttons and then either records
 * ACCOUNT_CREATED and dismisses, or shows an error toast. mResult starts as CANCELLED and is
 * handed to the done listener from onDismiss, so any path that changes it must do so before
 * calling dismiss().
 */
package no.vg.android.spid;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.spid.android.sdk.listener.SPiDAuthorizationListener;
import com.spid.android.sdk.logger.SPiDLogger;
import com.spid.android.sdk.user.SPiDUser;

import no.vg.android.R;
import no.vg.android.util.Preconditions;

public class SignupDialogFragment extends AppCompatDialogFragment {
    private Button mRegisterDialogButton;
    private Button mExistingUserDialogButton;
    private TextView mEmailEditText;
    private TextView mPasswordEditText;

    /**
     * Only the success and existing-user paths overwrite this, so a back press or outside tap
     * reports CANCELLED.
     */
    private Result mResult = Result.CANCELLED;

    private IDoneListener mDoneListener;
    public enum Result {
        ACCOUNT_CREATED,
        GOTO_EXISTING_USER_DIALOG,
        CANCELLED
    }

    public interface IDoneListener {
        void onResult(Result result);
    }

    private ISpidDialogErrorListener mErrorListener;
    private ISpidDialogActionListener mActionListener;
    private String mInitialUsername;

    /**
     * The theme is stored in the arguments so it survives fragment recreation; onCreateDialog
     * fails its precondition when the key is missing, so instances should be built here.
     */
    public static SignupDialogFragment newInstance(int alertDialogTheme) {
        Bundle bundle = new Bundle();
        bundle.putInt(LoginSignupFlow.ALERT_DIALOG_THEME_KEY, alertDialogTheme);
        SignupDialogFragment dialog = new SignupDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpidConstants.GuardVersion();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_spid_signup, null,
                false);
        Preconditions.checkArgument(getArguments() != null &&
                        getArguments().containsKey(
                                LoginSignupFlow.ALERT_DIALOG_THEME_KEY),
                "Missing ALERT_DIALOG_THEME_KEY");
        int alertDialogTheme = getArguments().getInt(
                LoginSignupFlow.ALERT_DIALOG_THEME_KEY);
        // The buttons get null listeners here; their real click handlers are attached after show,
        // replacing the dialog's own handling, which would otherwise dismiss on any press even
        // when input is empty or signup fails.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                alertDialogTheme)
                .setTitle(R.string.signup)
                .setPositiveButton(R.string.register, null)
                .setNeutralButton(R.string.existingUser, null)
                .setView(view).create();
        // getButton only yields the buttons once the dialog is shown, so the two button fields
        // stay null until this runs; enableButtons relies on them.
        dialog.setOnShowListener(dialogInterface -> {
            mRegisterDialogButton = dialog.getButton(
                    AlertDialog.BUTTON_POSITIVE);
            mRegisterDialogButton.setOnClickListener(v -> onRegisterClicked());
            mExistingUserDialogButton = dialog.getButton(
                    AlertDialog.BUTTON_NEUTRAL);
            mExistingUserDialogButton.setOnClickListener(v -> showLogin());

        });
        mEmailEditText = (TextView) view.findViewById(
                R.id.dialog_signup_edittext_username);
        // The initial username is applied only while the dialog is built, so setInitialUsername
        // must be called before then to prefill the field.
        if (mInitialUsername!= null){
            mEmailEditText.setText(mInitialUsername);
        }
        mPasswordEditText = (TextView) view.findViewById(
                R.id.dialog_signup_edittext_password);
        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        TextView termsView = (TextView) view.findViewById(
                R.id.dialog_signup_textview_termslink);
        termsView.setOnClickListener(view1 -> showTerms());
        return dialog;
    }

    public void setInitialUsername(final String username) {
        mInitialUsername = username;
    }


    private void onRegisterClicked() {
        // A callback can arrive after the fragment has detached; there is then no context for
        // resources or toasts.
        if (getActivity() == null) {
            return;
        }

        final String email = mEmailEditText.getText().toString();
        final String password = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                Resources res = getResources();
                SPiDLogger.log("Missing email and/or password");
                String userText = res.getString(R.string.spid_signup_missing_input);
                Toast.makeText(getActivity(), userText, Toast.LENGTH_LONG).show();
        } else {

                SPiDLogger.log("Email: "+email);

            // Disabling both buttons blocks a second signup or a switch to login while the request
            // runs; SignupListener re-enables them on both success and error.
            enableButtons(false);

            SPiDUser.signupWithCredentials(email, password, new SignupListener());
        }
    }


    /**
     * Inner class, so the callbacks can reach the fragment's fields, toasts and dismiss.
     */
    private class SignupListener
    implements SPiDAuthorizationListener {
        @Override
        public void onComplete() {
            enableButtons(true);
            // When detached, mResult stays unchanged and the dialog is not dismissed here.
            if (getActivity() == null) {
                return;
            }
            showSuccessToast();
            mResult = Result.ACCOUNT_CREATED;

            dismiss();
        }

        @Override
        public void onError(Exception e) {
            enableButtons(true);
            // Wrapping classifies the failure; its ErrorType picks the message shown to the user.
            VgSpidException vgexc = new VgSpidException(e);
            showErrorToast(vgexc);
            if (mErrorListener != null) {
                mErrorListener.onError(vgexc);
            }
        }

        private void showErrorToast(VgSpidException exc) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Resources res = activity.getResources();
            String userError;
            // Every type except OTHER uses the signup-specific string; OTHER uses the generic one.
            // Both insert the exception message.
            if (exc.ErrorType != VgSpidException.Type.OTHER) {
                userError = res.getString(R.string.spid_signup_error, exc.getMessage());
            } else {
                userError = res.getString(R.string.spid_err_other, exc.getMessage());
            }

            SPiDLogger.log(exc.getMessage());
            SPiDLogger.log(userError);
            Toast.makeText(activity,userError, Toast.LENGTH_LONG).show();
        }

        private void showSuccessToast() {
            Resources res = getResources();
            String userMessage = res.getText(R.string.spid_signup_complete).toString();
            Toast.makeText(getActivity(), userMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must only run after the dialog has been shown, because the show listener is what assigns
     * both button fields.
     */
    private void enableButtons(boolean enabled) {
        mExistingUserDialogButton.setEnabled(enabled);
        mRegisterDialogButton.setEnabled(enabled);
    }

    public void setResultListener(IDoneListener doneListener) {
        mDoneListener = doneListener;
    }

    public void setErrorListener(ISpidDialogErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * The terms dialog opens on top of this one, which stays open with its input intact; the
     * action listener is told after showing.
     */
    private void showTerms() {
        TermsDialog termsDialog = TermsDialog.newInstance(TermsDialog.Buttons.OK);
        termsDialog.show(getFragmentManager(), "dialog_terms");
        if (mActionListener != null) {
            mActionListener.onAction(DialogAction.TERMS_CLICKED);
        }
    }

    /**
     * The result is set before dismiss so that onDismiss reports this choice rather than
     * CANCELLED.
     */
    private void showLogin() {
        mResult = Result.GOTO_EXISTING_USER_DIALOG;
        dismiss();
    }

    /**
     * Success, the switch to login and a cancel all end here, so the done listener learns the
     * outcome from this single place.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDoneListener != null) {
            mDoneListener.onResult(mResult);
        }
    }

    public void setActionListener(ISpidDialogActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Reads the live field text; valid only after onCreateDialog has assigned mEmailEditText.
     */
    public String getUsername() {
        return mEmailEditText.getText().toString();
    }
}
