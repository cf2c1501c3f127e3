/*
 * Signs a user up and logs them in through the SPiD SDK, then asks WebSpidAuthenticator for a
 * transfer code and checks that its answer is a session URL on the SPiD server. The SDK listener
 * and both authenticator callbacks add to one list, so the list's order and size show what
 * happened.
 */
package no.vg.android.spid;

import android.app.Activity;
import android.os.Looper;

import com.spid.android.sdk.listener.SPiDAuthorizationListener;
import com.spid.android.sdk.request.SPiDUserCredentialTokenRequest;
import com.spid.android.sdk.user.SPiDUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a login, the session's transfer code becomes the SPiD server's session URL. */
@RunWith(PentTestRunner.class)
public class WebSpidAuthenticatorTest {

    @Test
    public void theTransferUrlIsTheServersSessionUrlWithTheCode() {
        // Three entries are expected: one for each SDK request, then the authenticator's single
        // answer.
        List<Object> answers = new ArrayList<>();
        SPiDAuthorizationListener listener = new SPiDAuthorizationListener() {
            @Override
            public void onComplete() {
                answers.add("done");
            }

            @Override
            public void onError(Exception exception) {
                answers.add(exception);
            }
        };
        SPiDUser.signupWithCredentials("eva@example.no", "hemmelig1", listener);
        new SPiDUserCredentialTokenRequest("eva@example.no", "hemmelig1", listener).execute();
        // Idles so both requests finish, and a logged-in session exists before the authenticator
        // is asked.
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebSpidAuthenticator("pent-spid://", "Pent", () -> activity, null)
                .getTransferCodeAsync(answers::add, answers::add);
        shadowOf(Looper.getMainLooper()).idle();

        // The whole list is used as the failure message, so a wrong count shows what actually
        // arrived.
        assertEquals(answers.toString(), 3, answers.size());
        assertTrue(answers.get(2).toString(), answers.get(2).toString().matches("https://payment\\.schibsted\\.no/session/[0-9a-f-]{36}"));
    }
}
