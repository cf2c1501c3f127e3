/*
 * Pairs an event name with its argument strings; the array is stored and returned as given, not
 * copied.
 */
package no.vg.android.hybrid;

public class JavascriptBridgeEvent {
    private final String mEventName;
    private final String[] mArguments;

    public JavascriptBridgeEvent(String eventName, String[] arguments) {
        mEventName = eventName;
        mArguments = arguments;
    }

    public String[] getArguments() {
        return mArguments;
    }

    public String getEventName() {
        return mEventName;
    }
}
