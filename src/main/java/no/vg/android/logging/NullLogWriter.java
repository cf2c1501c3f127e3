/*
 * Log writer whose two methods discard their input, so anything written through it produces no
 * output.
 */
package no.vg.android.logging;

public class NullLogWriter implements ILogWriter {


    @Override
    public void println(int priority, String tag, String message) {
        // Do nothing
    }

    @Override
    public void printException(String tag, Throwable ex) {
        // Do nothing
    }
}
