/*
 * Tests the bridge between a WebView's JavaScript and native code through one shared WebView, bus
 * and bridge. An event triggered off the main thread reaches bus subscribers only after the main
 * looper runs. A synchronous native call returns JSON holding either returnVal or error. An
 * asynchronous call answers by loading a javascript: URL that passes the JSON to a callback.
 * Script strings quote and escape string arguments, write numbers and booleans bare, and refuse
 * other objects and null.
 */
package no.vg.android.hybrid;

import android.os.Looper;
import android.webkit.WebView;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.pent.PentTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The JavaScript bridge's events, native calls and script strings. */
@RunWith(PentTestRunner.class)
public class HybridJavascriptInterfaceTest {
    private final List<JavascriptBridgeEvent> mEvents = new ArrayList<>();
    private final WebView mWebView = new WebView(RuntimeEnvironment.getApplication());
    private final ImprovedEventBus mBus = new ImprovedEventBus(new LogWrapper(new NullLogWriter()));
    /**
     * The bridge gets the same WebView whose last loaded URL the tests read, and the bus this test
     * registers on.
     */
    private final HybridJavascriptInterface mBridge = new HybridJavascriptInterface(mWebView, mBus);

    @Subscribe
    public void onBridgeEvent(JavascriptBridgeEvent event) {
        mEvents.add(event);
    }

    @Test
    public void triggerEventFromTheJsThreadIsPostedOnTheUiThread() throws Exception {
        mBus.register(this);
        // Calls triggerEvent from a thread other than the main one, as calls from page scripts
        // arrive.
        Thread jsThread = new Thread(() -> mBridge.triggerEvent("login", "a", "b"));
        jsThread.start();
        jsThread.join();
        // After join the event still has not arrived, so triggerEvent queued the post to the main
        // looper instead of posting directly.
        assertTrue(mEvents.isEmpty());
        // Running the queued work delivers the event to onBridgeEvent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mEvents.size());
        assertEquals("login", mEvents.get(0).getEventName());
        assertArrayEquals(new String[]{"a", "b"}, mEvents.get(0).getArguments());
    }

    @Test
    public void safeInvokeNativeReturnsResultOrErrorAsJson() {
        // Worked example: 42 becomes {"returnVal":42}, while a thrown exception becomes error with
        // the exception's simple class name, a colon and its message.
        assertEquals("{\"returnVal\":42}", mBridge.safeInvokeNative(() -> 42));
        assertEquals("{\"error\":\"IllegalStateException: boom\"}",
                mBridge.safeInvokeNative(() -> { throw new IllegalStateException("boom"); }));
    }

    @Test
    public void asyncCallAnswersThroughTheJsCallback() {
        mBridge.safeInvokeNativeAsync("cb1", () -> "ok");
        shadowOf(Looper.getMainLooper()).idle();
        // The inner JSON is itself escaped as a JavaScript string literal, so its own quotes
        // appear as \" inside the callback's second argument.
        assertEquals("javascript:vg.appBridge.hybridFunctionCallback(\"cb1\", \"{\\\"returnVal\\\":\\\"ok\\\"}\");",
                shadowOf(mWebView).getLastLoadedUrl());
    }

    @Test
    public void scriptStringsQuoteAndEscapeStringsAndRefuseOtherTypes() {
        HybridJavascriptInterface.invokeJavascriptFunction(mWebView, "f", "say \"hi\" \\o/", 7, 1.5, true);
        // Trace: each quote becomes \" and the backslash becomes \\ inside the first literal, then
        // 7, 1.5 and true follow unquoted, joined by a comma and a space.
        assertEquals("javascript:f(\"say \\\"hi\\\" \\\\o/\", 7, 1.5, true);", shadowOf(mWebView).getLastLoadedUrl());
        // A plain Object and null must both throw IllegalArgumentException, and fail runs only
        // when no exception was thrown.
        for (Object bad : new Object[]{new Object(), null}) {
            try {
                HybridJavascriptInterface.getScriptString("f", "ok", bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
