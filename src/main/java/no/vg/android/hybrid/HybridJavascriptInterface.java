/*
 * Connects a WebView page to the app in both directions. JavaScript calls triggerEvent, which
 * reposts the event on the bus on the UI thread. Native methods run through safeInvokeNative,
 * which catches any exception and returns JSON holding either the return value or an error string.
 * safeInvokeNativeAsync runs the same wrapper, then hands that JSON with the callback id to
 * vg.appBridge.hybridFunctionCallback on the UI thread. getScriptString turns a function name and
 * arguments into a javascript: URL that invokeJavascriptFunction loads.
 */
package no.vg.android.hybrid;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.lang.LangUtils;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;
import no.vg.android.os.AsyncHelper;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.serialization.GsonSerializer;

public class HybridJavascriptInterface {
    private static final String TAG = "VG-JsBridge";
    private static final String THIS_CLASS_NAME = HybridJavascriptInterface.class.getName();
    private static final String JS_LIB_GLOBAL_NAME = "vg.appBridge";
    private final ImprovedEventBus mBus;
    private final LogWrapper mLog;
    /**
     * Held weakly so the bridge does not keep the WebView alive; once it is collected,
     * safeInvokeNativeAsync throws instead of calling back.
     */
    protected WeakReference<WebView> mWebView;
    private GsonSerializer mGsonSerializer;

    public HybridJavascriptInterface(WebView webView, ImprovedEventBus bus) {
        this(webView, bus, new LogWrapper(new NullLogWriter()));
    }

    public HybridJavascriptInterface(WebView webView, ImprovedEventBus bus, LogWrapper log) {
        mWebView = new WeakReference<>(webView);
        mBus = bus;
        mLog = log;
        mGsonSerializer = new GsonSerializer();
    }

    /**
     * Called from Javascript to send an event to the app. The event is posted on the
     * event bus on the UI thread as a JavascriptBridgeEvent.
     * @param eventName event name to trigger.
     * @param args event arguments.
     */
    @JavascriptInterface
    public void triggerEvent(String eventName, String... args) {
        mLog.d(TAG, "Received event " + eventName);
        AsyncHelper.postOnUiThread(() -> mBus.post(new JavascriptBridgeEvent(eventName, args)));
    }

    public <T> String safeInvokeNative(INativeMethodWrapper<T> methodWrapper) {
        // Raw type so a return value of any T can be stored; on failure only error is set and
        // returnVal keeps its default.
        HybridFunctionResult res = new HybridFunctionResult<>();
        try {
            logCall();
            T returnVal = methodWrapper.run();
            res.returnVal = returnVal;
        } catch (Exception ex) {
            mLog.e(ex);
            // Error text is the simple class name plus message, e.g. "IllegalStateException:
            // closed"; a null message gives "IllegalStateException: null".
            res.error = ex.getClass().getSimpleName() + ": " + ex.getMessage();
        }
        String result = mGsonSerializer.serialize(res);
        logResult(result);
        return result;
    }

    protected <T> void safeInvokeNativeAsync(final String callbackId,
            final INativeMethodWrapper<T> methodWrapper) {
        // The native method runs synchronously on the calling thread and only the callback is
        // posted to the UI thread; exceptions from the method are already folded into returnData,
        // so none escape here.
        final String returnData = safeInvokeNative(methodWrapper);

        final WebView webView = mWebView.get();
        // Checked after the native call, so the method has already run even when no WebView
        // remains to receive its result.
        if (webView == null) {
            throw new VgGeneralRuntimeException("WebView is null in HybridJavascriptInterface");
        }

        AsyncHelper.postOnUiThread(() -> {

            // Pass to js bridge
            invokeJavascriptFunction(
                    webView,
                    JS_LIB_GLOBAL_NAME + ".hybridFunctionCallback",
                    callbackId,
                    returnData
            );

        });
    }

    private void logCall() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        String source = "unknown";
        // walk back up the stack until we encounter our first non-bridge-internal method
        for (int i = 4; i < trace.length; i++) {
            String tmp = trace[i].toString();
            if (!tmp.startsWith(THIS_CLASS_NAME)) {
                source = tmp;
                break;
            }
        }
        mLog.i(TAG, "Hybrid method call: " + source);
    }

    private void logResult(String result) {
        mLog.i(TAG, "Hybrid method result: " + result);
    }

    public static void invokeJavascriptFunction(
            WebView webView,
            String functionName,
            Object... parameters
    ) {
        String command = getScriptString(functionName, parameters);
        // The WebView percent-decodes a javascript: url, so a '%' in the script is sent encoded
        webView.loadUrl(command.replace("%", "%25"));
    }

    public static void invokeJavascript(WebView webview, String scriptCode) {
        webview.loadUrl("javascript:" + scriptCode.replace("%", "%25"));
    }

    static String getScriptString(String functionName, Object... parameters) {
        // Types allowed for auto-conversion
        List<Class> allowedParamTypes = Arrays.asList(
                Boolean.class, Character.class, Byte.class, Short.class, Integer.class,
                Long.class, Float.class, Double.class, String.class
        );

        // Validate input parameters
        LangUtils.verifyAllOfType(allowedParamTypes, parameters, false);

        // Change all parameters to their string representations, with a few exceptions
        List<String> translatedParams = new ArrayList<>(parameters.length);
        for (Object param : parameters) {
            Class paramType = param.getClass();

            // If string, add quotes, and escape quotes inside string
            if (paramType.equals(String.class)) {
                // Backslashes are doubled before quotes are escaped so the backslashes added for
                // quotes are not doubled again; a"b\ becomes "a\"b\\".
                String escapedParam = ((String) param)
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"");
                translatedParams.add("\"" + escapedParam + "\"");
            }
            // Other types use their toString() representation
            else {
                // Non-string values are inserted unquoted, so true gives true, 1.5f gives 1.5, and
                // a Character 'x' gives a bare x.
                translatedParams.add(param.toString());
            }
        }

        // Build function string
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(functionName);
        sb.append("(");
        for (int i = 0; i < translatedParams.size(); i++) {
            String param = translatedParams.get(i);
            sb.append(param);

            // A separator goes after every parameter but the last; getScriptString("f", 1, "x")
            // gives javascript:f(1, "x"); and no parameters give javascript:f();.
            if (i != translatedParams.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(");");

        return sb.toString();
    }
}
