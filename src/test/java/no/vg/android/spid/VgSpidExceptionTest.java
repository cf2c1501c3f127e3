/*
 * Sends signup and login requests through the SPiD SDK, wraps each error answer in
 * VgSpidException, and checks the resulting ErrorType and getMessage. Answer catches the error,
 * and signup() runs one request and idles the main looper so the answer arrives before it returns.
 * A VgSpidException built from a plain IOException falls back to OTHER and keeps the cause's
 * message.
 */
package no.vg.android.spid;

import android.os.Looper;

import com.spid.android.sdk.listener.SPiDAuthorizationListener;
import com.spid.android.sdk.request.SPiDUserCredentialTokenRequest;
import com.spid.android.sdk.user.SPiDUser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** VgSpidException maps the SPiD service's error answers to its error types and readable messages. */
@RunWith(PentTestRunner.class)
public class VgSpidExceptionTest {

    /** The error the service answers with, wrapped as the dialogs wrap it. */
    private static class Answer implements SPiDAuthorizationListener {
        /**
         * Stays null when the request succeeds, so signup() returns null for a signup that goes
         * through.
         */
        VgSpidException Error;

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Exception exception) {
            Error = new VgSpidException(exception);
        }

        /**
         * Returns this, so a caller can idle and then read Error in one expression.
         */
        Answer idle() {
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private static VgSpidException signup(String email, String password) {
        Answer answer = new Answer();
        SPiDUser.signupWithCredentials(email, password, answer);
        return answer.idle().Error;
    }

    private static void assertMaps(VgSpidException.Type type, String message, VgSpidException error) {
        assertEquals(type, error.ErrorType);
        assertEquals(message, error.getMessage());
    }

    @Test
    public void signupFaultsMapByTheirDescription() {
        assertMaps(VgSpidException.Type.INVALID_EMAIL, "Invalid email address", signup("nils.example.no", "hemmelig1"));
        assertMaps(VgSpidException.Type.PASSWORD_NOT_ACCEPTED, "Password must have 8 characters or more",
                signup("nils@example.no", "kort"));
        // Creates the account, so the next signup with the same email is refused as already
        // registered.
        signup("nils@example.no", "hemmelig1");
        assertMaps(VgSpidException.Type.USERNAME_EXISTS, "Email already registered", signup("nils@example.no", "hemmelig2"));
    }

    @Test
    public void aRefusedLoginMapsByItsOAuthErrorAndOtherErrorsKeepTheirMessage() {
        Answer answer = new Answer();
        // No account exists for this email, so the credential token request is refused.
        new SPiDUserCredentialTokenRequest("nobody@example.no", "hemmelig1", answer).execute();
        assertMaps(VgSpidException.Type.INVALID_USER_CREDENTIALS, "Invalid user credentials", answer.idle().Error);

        assertMaps(VgSpidException.Type.OTHER, "timeout", new VgSpidException(new IOException("timeout")));
    }
}
