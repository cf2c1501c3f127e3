/*
 * Runs a login/signup dialog flow on a FragmentManager, moving between a login dialog and a signup
 * dialog until the user logs in, creates an account or cancels. Each show method builds a new
 * dialog fragment, gives it the error and action listeners stored here, and handles its result
 * callback. The callback either opens the other dialog with the username entered so far or reports
 * a Result to the done listener. Error and action listeners are read only when a dialog is built,
 * so set them before calling showLogin or showSignup.
 */
package no.vg.android.spid;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

@SuppressWarnings("WeakerAccess")
public class LoginSignupFlow {
    static final String ALERT_DIALOG_THEME_KEY = "ALERT_DIALOG_THEME_KEY";
    private final int mAlertDialogTheme;
    private FragmentManager mFragmentManager;
    private IDoneListener mDoneListener;
    private ISpidDialogErrorListener mErrorListener;
    private ISpidDialogActionListener mDialogActionListener;
    private IDialogChangedListener mDialogChangedListener;
    private SmartLockHelper mSmartLockHelper;
    /**
     * Holds the most recently shown dialog and is replaced on every switch, so dismiss reaches
     * only the latest one.
     */
    private DialogFragment mCurrentDialogFragment;

    @SuppressWarnings("SameParameterValue")
    public LoginSignupFlow(FragmentManager fragmentManager, int alertDialogTheme, @Nullable SmartLockHelper smartLockHelper) {
        mFragmentManager = fragmentManager;
        mAlertDialogTheme = alertDialogTheme;
        // The SmartLock helper may be null; it is passed unchanged to each login dialog.
        mSmartLockHelper = smartLockHelper;
    }

    @SuppressWarnings("unused")
    public void showSignup() {
        showSignup(null);
    }

    public void showLogin() {
        showLogin(null);
    }

    public void showSignup(final String username) {
        final SignupDialogFragment signupDialogFragment = SignupDialogFragment.newInstance(mAlertDialogTheme);
        signupDialogFragment.setInitialUsername(username);
        signupDialogFragment.setErrorListener(mErrorListener);
        signupDialogFragment.setActionListener(mDialogActionListener);
        // Signup outcomes map to a final status, except GOTO_EXISTING_USER_DIALOG, which moves the
        // flow on to the login dialog instead of ending it.
        signupDialogFragment.setResultListener(result -> {
            switch (result) {
                case ACCOUNT_CREATED:
                    onDone(ResultStatus.ACCOUNT_CREATED);
                    break;
                case GOTO_EXISTING_USER_DIALOG:
                    // Carries the entered username across, so typing user1 in signup prefills
                    // user1 in the login dialog; the change listener is told only after the new
                    // dialog is shown.
                    showLogin(signupDialogFragment.getUsername());
                    if (mDialogChangedListener != null) {
                        mDialogChangedListener.onChange(DialogType.LOGIN);
                    }
                    break;
                case CANCELLED:
                    onDone(ResultStatus.CANCELLED);
                    break;
            }
        });
        signupDialogFragment.show(mFragmentManager, null);
        // Set after show, so the dialog that was just opened becomes the target of dismiss.
        mCurrentDialogFragment = signupDialogFragment;
    }

    public void showLogin(final String username) {
        final LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance(mAlertDialogTheme);
        loginDialogFragment.setSmartLockHelper(mSmartLockHelper);
        loginDialogFragment.setInitialUsername(username);
        loginDialogFragment.setErrorListener(mErrorListener);
        loginDialogFragment.setActionListener(mDialogActionListener);
        loginDialogFragment.setResultListener(result -> {
                switch (result) {
                    case LOGGED_IN:
                        // Only a login reports whether SmartLock credentials were used; all other
                        // outcomes go through onDone(ResultStatus), which passes false.
                        onDone(ResultStatus.LOGGED_IN, result.UsedSmartLockCredentials);
                        break;
                    case GOTO_SIGNUP_DIALOG:
                        showSignup(loginDialogFragment.getUsername());
                        if (mDialogChangedListener != null) {
                            mDialogChangedListener.onChange(DialogType.SIGNUP);
                        }
                        break;
                    case CANCELLED:
                        onDone(ResultStatus.CANCELLED);
                        break;
                }
        });
        loginDialogFragment.show(mFragmentManager, null);
        mCurrentDialogFragment = loginDialogFragment;
    }

    private void onDone(final ResultStatus result) {
        onDone(result, false);
    }

    /**
     * Builds a new Result for each outcome; with no done listener set, the outcome is dropped
     * without notice.
     */
    private void onDone(final ResultStatus result, boolean didUseSmartLock) {
        if (mDoneListener != null) {
            Result thisResult = new Result();
            thisResult.UsedSmartLockCredentials = didUseSmartLock;
            thisResult.Status = result;
            mDoneListener.onDone(thisResult);
        }
    }

    public void setErrorListener(ISpidDialogErrorListener listener) {
        mErrorListener = listener;
    }

    public void setDoneListener(IDoneListener doneListener) {
        mDoneListener = doneListener;
    }

    @SuppressWarnings("unused")
    public void setDialogChangedListener(IDialogChangedListener listener) {
        mDialogChangedListener = listener;
    }

    @SuppressWarnings("unused")
    public void setDialogActionListener(ISpidDialogActionListener listener) {
        mDialogActionListener = listener;
    }

    @SuppressWarnings("unused")
    public void dismiss() {
        if (mCurrentDialogFragment != null) {
            mCurrentDialogFragment.dismiss();
        }
    }

    public enum ResultStatus {
        ACCOUNT_CREATED,
        LOGGED_IN,
        CANCELLED
    }

    public enum DialogType {
        LOGIN,
        SIGNUP
    }

    /**
     * Called once for each outcome that ends the flow: account created, logged in or cancelled.
     */
    public interface IDoneListener {
        @SuppressWarnings("SameParameterValue")
        void onDone(Result result);
    }

    /**
     * A non-static inner class, so every instance is tied to its LoginSignupFlow; only onDone
     * creates it.
     */
    public class Result {
        public ResultStatus Status;
        @SuppressWarnings("unused")
        public boolean UsedSmartLockCredentials;
    }

    /**
     * Receives the type of the dialog now on screen after a switch between login and signup.
     */
    public interface IDialogChangedListener {
        void onChange(DialogType type);
    }
}
