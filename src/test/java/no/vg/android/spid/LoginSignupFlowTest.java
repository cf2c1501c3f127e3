/*
 * Drives LoginSignupFlow through its dialogs inside a Robolectric activity, the way a user would.
 * Each test shows a dialog, finds the dialog in front, types into its fields and clicks its
 * buttons. It then checks which dialogs still show, the latest toast, and the events the flow
 * reported. flow() routes the done, error and dialog-changed listeners into one list, so each test
 * asserts results, error types and dialog switches together, in the order they happened. Clicking
 * and waiting both run the main looper's queued work before the test looks at anything.
 */
package no.vg.android.spid;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.vg.android.R;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SPiD flow as a caller runs it: an activity shows the login dialog, the user types into it and clicks. */
@RunWith(PentTestRunner.class)
public class LoginSignupFlowTest {
    /**
     * flow() reads this field, so the test that builds several activities must reassign it before
     * creating each flow.
     */
    private AppCompatActivity mActivity;
    /**
     * In arrival order, this list holds ResultStatus values from the done listener,
     * VgSpidException.Type values from the error listener, and DialogType values from the
     * dialog-changed listener.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * smartLock may be null; every test passes null except the Play Services test.
     */
    private LoginSignupFlow flow(SmartLockHelper smartLock) {
        LoginSignupFlow flow = new LoginSignupFlow(mActivity.getSupportFragmentManager(),
                R.style.Theme_AppCompat_Light_Dialog_Alert, smartLock);
        flow.setDoneListener(result -> mEvents.add(result.Status));
        flow.setErrorListener(error -> mEvents.add(error.ErrorType));
        flow.setDialogChangedListener(mEvents::add);
        return flow;
    }

    /**
     * Runs the tasks queued on the main looper, so that dialog shows, dismissals and posted
     * service answers take effect before an assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog in front: the last dialog fragment shown that still shows. */
    private AlertDialog front() {
        // Idles first, so a dialog fragment committed by showLogin or showSignup has created and
        // shown its dialog.
        idle();
        AlertDialog front = null;
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                front = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return front;
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void click(AlertDialog dialog, int button) {
        // Idles after the click, so that any answer the click triggers reaches the dialog before
        // the caller checks it.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Fills both fields of the dialog in front and presses the positive button. The dialog is
     * returned so the caller can check whether the click closed it.
     */
    private AlertDialog login(String email, String password) {
        AlertDialog dialog = front();
        type(dialog, R.id.dialog_login_edittext_username, email);
        type(dialog, R.id.dialog_login_edittext_password, password);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private AlertDialog signup(String email, String password) {
        AlertDialog dialog = front();
        type(dialog, R.id.dialog_signup_edittext_username, email);
        type(dialog, R.id.dialog_signup_edittext_password, password);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    /**
     * Resolves a string resource with its format arguments, so toasts are compared against the
     * app's own texts.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void aSignedUpAccountLogsIn() {
        LoginSignupFlow flow = flow(null);
        flow.showSignup();
        // A successful signup closes the dialog and shows the completion toast.
        assertFalse(signup("kari@example.no", "hemmelig1").isShowing());
        assertEquals(text(R.string.spid_signup_complete), ShadowToast.getTextOfLatestToast());

        flow.showLogin();
        assertFalse(login("kari@example.no", "hemmelig1").isShowing());
        // Calling showSignup and showLogin directly adds no DialogType event, so only the two
        // results appear.
        assertEquals(List.of(LoginSignupFlow.ResultStatus.ACCOUNT_CREATED, LoginSignupFlow.ResultStatus.LOGGED_IN), mEvents);
    }

    @Test
    public void wrongCredentialsShowTheInvalidCredentialsTextAndStayOpen() {
        flow(null).showLogin();
        AlertDialog dialog = login("ola@example.no", "feil-passord");

        // A refused login keeps the dialog open, reports the error type and enables the positive
        // button again, so the user can retry.
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.spid_err_invalid_creds), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(VgSpidException.Type.INVALID_USER_CREDENTIALS), mEvents);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void emptyFieldsAskForBoth() {
        flow(null).showLogin();
        // With the password empty, the flow only shows a toast: no listener is called and the
        // dialog stays open.
        AlertDialog dialog = login("ola@example.no", "");

        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.spid_both_username_and_pass_req), ShadowToast.getTextOfLatestToast());
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void signupSwitchesToTheSignupDialogAndBackWithTheEmail() {
        flow(null).showLogin();
        AlertDialog login = front();
        type(login, R.id.dialog_login_edittext_username, "per@example.no");
        // The neutral button on the login dialog switches to signup and carries over the email
        // typed so far.
        click(login, AlertDialog.BUTTON_NEUTRAL);

        AlertDialog signup = front();
        assertFalse(login.isShowing());
        assertEquals("per@example.no", ((TextView) signup.findViewById(R.id.dialog_signup_edittext_username)).getText().toString());
        // The neutral button on the signup dialog goes back to login, again carrying the email.
        click(signup, AlertDialog.BUTTON_NEUTRAL);

        AlertDialog back = front();
        assertFalse(signup.isShowing());
        assertTrue(back.isShowing());
        assertEquals("per@example.no", ((TextView) back.findViewById(R.id.dialog_login_edittext_username)).getText().toString());
        // Each switch reports the dialog type it switched to.
        assertEquals(List.of(LoginSignupFlow.DialogType.SIGNUP, LoginSignupFlow.DialogType.LOGIN), mEvents);
    }

    @Test
    public void aTakenEmailShowsTheSignupErrorAndStaysOpen() {
        LoginSignupFlow flow = flow(null);
        flow.showSignup();
        // The first signup creates the account, so the second signup with the same email is
        // refused, and the service's message is formatted into spid_signup_error.
        signup("liv@example.no", "hemmelig1");
        flow.showSignup();
        AlertDialog dialog = signup("liv@example.no", "annet-passord");

        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.spid_signup_error, "Email already registered"), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(LoginSignupFlow.ResultStatus.ACCOUNT_CREATED, VgSpidException.Type.USERNAME_EXISTS), mEvents);
    }

    /** The user leaves while the signup request is on its way, so its answer reaches a dialog without an activity. */
    @Test
    public void aSignupAnsweredAfterTheUserLeftDoesNotCrash() {
        // Two rounds are run: one with a valid address and one without an '@', which the service
        // rejects.
        for (String email : new String[] {"nora@example.no", "nora"}) {
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            mActivity = controller.get();
            flow(null).showSignup();
            AlertDialog dialog = front();
            type(dialog, R.id.dialog_signup_edittext_username, email);
            type(dialog, R.id.dialog_signup_edittext_password, "hemmelig1");
            // No idle after this click, so the service answer is still queued when the activity is
            // destroyed; the following idle delivers it afterwards.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            controller.pause().stop().destroy();
            idle();
        }
        // Destroying each activity reports CANCELLED. The error for the address without an '@'
        // still reaches the error listener, last of all, and neither late answer may throw.
        assertEquals(List.of(LoginSignupFlow.ResultStatus.CANCELLED, LoginSignupFlow.ResultStatus.CANCELLED,
                VgSpidException.Type.INVALID_EMAIL), mEvents);
    }

    @Test
    public void theTermsLinkOpensTheTermsDialogWhichClosesOnOk() {
        flow(null).showLogin();
        AlertDialog login = front();
        // The terms link is a plain view click rather than a dialog button, so the idle happens
        // inside front().
        login.findViewById(R.id.dialog_login_terms_link).performClick();

        AlertDialog terms = front();
        // The terms dialog is added under the tag "dialog_terms", on top of the login dialog.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("dialog_terms") instanceof TermsDialog);
        assertEquals(text(R.string.spid_terms_text), ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        click(terms, AlertDialog.BUTTON_POSITIVE);
        assertFalse(terms.isShowing());
        // OK dismisses only the terms dialog; the login dialog underneath stays shown.
        assertTrue(login.isShowing());
    }

    /** Without Play Services Google shows its error dialog; once it is closed, SmartLock's init fails and the login goes on. */
    @Test
    public void withoutPlayServicesSmartLockFailsAndTheLoginGoesOn() throws InterruptedException {
        // A real SmartLockHelper with a logger that writes nothing. The Robolectric environment
        // has no Play Services, so Google's error dialog appears.
        LoginSignupFlow flow = flow(new SmartLockHelper(mActivity, new LogWrapper(new NullLogWriter())));
        flow.showSignup();
        // The account is created first, so the only failure left during login is SmartLock's.
        signup("siri@example.no", "hemmelig1");
        flow.showLogin();
        AlertDialog login = front();
        // The error dialog and the init failure arrive asynchronously, so waitFor polls until they
        // show up.
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog") != null);
        ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog")).getDialog().cancel();
        waitFor(() -> ShadowLog.getLogsForTag("SPiD").stream().anyMatch(log -> log.msg.startsWith("SmartLock init failed")));

        // After SmartLock's init fails, the fields are enabled, so the user can type.
        assertTrue(login.findViewById(R.id.dialog_login_edittext_username).isEnabled());
        login("siri@example.no", "hemmelig1");
        assertFalse(login.isShowing());
        // SAVE_SMARTLOCK_FAILED arrives between the signup result and the login result, and the
        // login still completes.
        assertEquals(List.of(LoginSignupFlow.ResultStatus.ACCOUNT_CREATED, VgSpidException.Type.SAVE_SMARTLOCK_FAILED,
                LoginSignupFlow.ResultStatus.LOGGED_IN), mEvents);
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 seconds in all, idling the main looper
     * each round. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
