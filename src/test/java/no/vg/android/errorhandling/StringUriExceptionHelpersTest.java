/*
 * Checks the string, uri and exception helpers under PentTestRunner, which runs them on
 * Robolectric's Android. The last test builds an HttpErrorException from a real 404 response that
 * Ion fetches from a local HTTP server.
 */
package no.vg.android.errorhandling;

import android.net.Uri;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Future;

import no.vg.android.comm.HttpErrorException;
import no.vg.android.lang.SerializableUri;
import no.vg.android.lang.VgStringUtils;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** String, uri and exception helpers. */
@RunWith(PentTestRunner.class)
public class StringUriExceptionHelpersTest {

    @Test
    public void lineChopCutsAtLineEndsElseAtTheLimit() {
        // With a limit of 5, the text splits at its newlines into aaa and bbb; the six-character
        // line cccccc is longer than the limit, so it is cut into ccccc and c.
        assertEquals(Arrays.asList("aaa", "bbb", "ccccc", "c"), VgStringUtils.lineChop("aaa\nbbb\ncccccc", 5));
    }

    @Test
    public void lineChopOfAnEmptyTextIsEmpty() {
        assertTrue(VgStringUtils.lineChop("", 5).isEmpty());
    }

    @Test
    public void serializableUriSurvivesSerialization() throws Exception {
        // The path holds a comma and the uri has a query, so the round trip must keep both
        // exactly.
        SerializableUri uri = SerializableUri.parse("https://pent.no/59.914,10.752?utm_source=android_app");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(uri);
        }
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(uri, read);
        // JUnit calls read.equals with the plain Uri, so this passes only if a SerializableUri
        // counts as equal to an android Uri of the same text.
        assertEquals(read, Uri.parse(uri.toString()));
        assertEquals("android_app", ((SerializableUri) read).getUri().getQueryParameter("utm_source"));
    }

    @Test
    public void serializableUriWithoutAUriSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Written with no uri set, it must come back with getUri() null rather than failing on
            // read.
            out.writeObject(new SerializableUri());
        }
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertNull(((SerializableUri) read).getUri());
    }

    @Test
    public void exceptionToStringHasMessageCauseAndStack() {
        String text = ExceptionHelper.exceptionToString(new UserFriendlyException("Try again", new IOException("offline")));
        assertTrue(text, text.startsWith(UserFriendlyException.class.getName() + ": Try again"));
        // The exception is created inside this test, so its stack trace holds a frame of this
        // class.
        assertTrue(text, text.contains("at " + getClass().getName()));
        assertTrue(text, text.contains("Caused by: java.io.IOException: offline"));
    }

    @Test
    public void httpErrorExceptionDescribesTheResponse() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address; the URL reads it back
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
            Future<Response<String>> future = Ion.with(RuntimeEnvironment.getApplication()).load(url).asString().withResponse();
            // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time
            // so work posted to it can run.
            for (int i = 0; i < 500 && !future.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            HttpErrorException error = new HttpErrorException(future.get());
            assertEquals("404: Not Found from " + url, error.getMessage());
            assertEquals(404, error.Code);
            assertEquals(url, error.RequestUrl);
        } finally {
            // Runs even when an assertion fails, so the server's port is freed; 0 means no wait
            // for open exchanges.
            server.stop(0);
        }
    }
}
