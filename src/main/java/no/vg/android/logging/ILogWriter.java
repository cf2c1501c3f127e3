/*
 * Output sink used by the logging wrappers, taking plain messages with a priority as well as
 * exceptions.
 */
package no.vg.android.logging;

public interface ILogWriter {

    void println(int priority, String tag, String message);

    void printException(String tag, Throwable ex);
}
