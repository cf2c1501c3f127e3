/*
 * Checks the Rx composers and helpers, and the Ion-based request helpers. For each test, a JDK
 * HttpServer on a free loopback port serves a text body, a 404 and a 3×2 PNG. await drives the
 * Robolectric main looper while work on other threads finishes. Results from callbacks and from
 * the bus land in mResults, which each test counts and inspects. Tests with two asynchronous
 * results check membership rather than order.
 */
package no.vg.android.rxjava;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import no.vg.android.comm.IonObservableRequestHelper;
import no.vg.android.comm.IonRemoteViewsBitmapBinder;
import no.vg.android.logging.ILogWriter;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.pent.R;
import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.comms.ErrorHandlingIonCallback;
import no.vg.android.pent.comms.PentHttpErrorException;
import no.vg.android.rxjava.extensions.ObservableExtensionsKt;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rx composers and helpers, and the Ion helpers against a local HTTP server. */
@RunWith(PentTestRunner.class)
public class RxAndIonHelpersTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Shared sink for callback results and bus errors; tests wait on its size.
     */
    private final List<Object> mResults = new ArrayList<>();
    private HttpServer mServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 uses the
        // system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 3×2 RGB image encoded as PNG; the bitmap test checks its width of 3.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("/text", 200, "hello".getBytes());
        serve("/missing", 404, "Not Found".getBytes());
        serve("/image.png", 200, png.toByteArray());
        mServer.start();
    }

    /**
     * Registers a handler that answers every request to the path with the code and body. The
     * length is declared before writing, so it must equal the number of bytes written.
     */
    private void serve(String path, int code, byte[] body) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /** Runs the UI thread until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, each running queued main-looper tasks; a final
        // check then fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Otto handler for PentHttpErrorException, reached once a test registers this instance on a
     * bus.
     */
    @Subscribe
    public void onHttpError(PentHttpErrorException error) {
        mResults.add(error);
    }

    @Test
    public void rxHelperWorksOffTheUiThreadAnswersOnItAndLogsErrors() throws Exception {
        List<Object> logged = new ArrayList<>();
        ILogWriter writer = new NullLogWriter() {
            @Override public void printException(String tag, Throwable ex) {
                logged.add(tag);
                logged.add(ex);
            }
        };
        // Combines the scheduler composer with the error-logging composer that writes to the
        // recording writer.
        RxHelper rx = new RxHelper(new RxSchedulersComposer(new AndroidRxSchedulersProvider()), new RxErrorLoggingComposer(writer));
        // The test runs on Robolectric's main thread, so this thread is the UI thread that results
        // must come back on.
        Thread ui = Thread.currentThread();
        rx.compose(Observable.fromCallable(Thread::currentThread))
                .subscribe(worker -> mResults.add(worker != ui && Thread.currentThread() == ui));
        RuntimeException boom = new RuntimeException("boom");
        // The error must reach onError unchanged and also be logged exactly once, with the tag
        // RX-ERROR.
        rx.compose(Observable.error(boom)).subscribe(x -> { }, mResults::add);
        await(() -> mResults.size() == 2);
        assertTrue(mResults.contains(true));
        assertTrue(mResults.contains(boom));
        assertEquals(Arrays.asList("RX-ERROR", boom), logged);
    }

    @Test
    public void toPairZipsAndSubscribeSafeSwallowsErrors() {
        // toPair zips one value from each observable into a Pair; toBlocking waits for that single
        // result.
        Pair<String, Integer> pair = ObservableHelper.toPair(Observable.just("a"), Observable.just(1)).toBlocking().single();
        assertEquals(Pair.create("a", 1), pair);
        ObservableExtensionsKt.subscribeSafe(Observable.just("x"), mResults::add);
        // The error is swallowed: the handler is not called and nothing throws, so only "x" is
        // counted.
        ObservableExtensionsKt.subscribeSafe(Observable.<String>error(new RuntimeException()), mResults::add);
        assertEquals(1, mResults.size());
    }

    @Test
    public void ionObservableRequestHelperDeliversTheResponseOrTheError() throws Exception {
        // Work runs on the io scheduler and results are delivered on the Android main thread.
        IonObservableRequestHelper helper = new IonObservableRequestHelper(Schedulers.io(), AndroidSchedulers.mainThread());
        Future<String> future = Ion.with(mApp).load(url("/text")).asString();
        // configureThreading turns the Ion future into an observable; both the value and any error
        // go to mResults.
        helper.subscribe(helper.configureThreading(future), mResults::add, mResults::add);
        RuntimeException boom = new RuntimeException();
        // An already failed observable exercises the error path without a network call.
        helper.subscribe(Observable.error(boom), mResults::add, mResults::add);
        await(() -> mResults.size() == 2);
        assertTrue(mResults.contains("hello"));
        assertTrue(mResults.contains(boom));
    }

    @Test
    public void ionBitmapIsSetOnTheRemoteViews() throws Exception {
        RemoteViews views = new RemoteViews(mApp.getPackageName(), R.layout.splash);
        // IonRemoteViewsBitmapBinder is the callback that puts the loaded bitmap into the given
        // view of the RemoteViews.
        Future<?> done = Ion.with(mApp).load(url("/image.png")).asBitmap()
                .setCallback(new IonRemoteViewsBitmapBinder(views, R.id.imageView1));
        // Waits for the future, then idles once more so that anything the callback posted to the
        // main thread runs.
        await(done::isDone);
        shadowOf(Looper.getMainLooper()).idle();
        // Applying the RemoteViews inflates the splash layout; its image must hold the served
        // bitmap, 3 pixels wide.
        ImageView image = views.apply(mApp, new FrameLayout(mApp)).findViewById(R.id.imageView1);
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void errorHandlingIonCallbackPassesResultsAndPostsErrors() throws Exception {
        // A separate bus with a no-op log; registering this test on it lets onHttpError receive
        // the posted errors.
        ImprovedEventBus bus = new ImprovedEventBus(new LogWrapper(new NullLogWriter()));
        bus.register(this);
        LogWrapper log = new LogWrapper(new NullLogWriter());
        // withResponse gives the callback the HTTP response as well as the result; only onSuccess
        // is overridden.
        Ion.with(mApp).load(url("/text")).asString().withResponse().setCallback(new ErrorHandlingIonCallback<String>(log, bus) {
            @Override protected void onSuccess(String result) { mResults.add(result); }
        });
        // /missing answers 404 with a non-JSON body; onSuccess must not be reached, and the error
        // must arrive through the bus.
        Ion.with(mApp).load(url("/missing")).asJsonObject().withResponse().setCallback(new ErrorHandlingIonCallback<JsonObject>(log, bus) {
            @Override protected void onSuccess(JsonObject result) { fail("not JSON"); }
        });
        await(() -> mResults.size() == 2);
        assertTrue(mResults.contains("hello"));
        // The two results may arrive in either order, so the error is whichever entry is not the
        // string.
        PentHttpErrorException error = (PentHttpErrorException) mResults.get(mResults.get(0) instanceof String ? 1 : 0);
        // The exception must carry the 404 status and the exact URL that was requested.
        assertEquals(404, error.Code);
        assertEquals(url("/missing"), error.RequestUrl);
    }
}
