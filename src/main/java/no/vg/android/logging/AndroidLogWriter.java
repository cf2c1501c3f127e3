/*
 * Sends log lines and exception text to Android's logcat. Any text longer than 4000 characters is
 * split by VgStringUtils.lineChop, and each returned piece is logged as its own line with the same
 * priority and tag.
 */
package no.vg.android.logging;

import android.util.Log;

import no.vg.android.errorhandling.ExceptionHelper;
import no.vg.android.lang.VgStringUtils;

import java.util.ArrayList;

public class AndroidLogWriter implements ILogWriter {

    /**
     * Length threshold in characters: text at or below it is logged in one call, and anything
     * longer is chopped first.
     */
    private static final int LOGCAT_LINE_LIMIT = 4000;


    @Override
    public void println(int priority, String tag, String message) {
        // If it's long message, chop before sending to Android logger
        if (message.length() <= LOGCAT_LINE_LIMIT) {
            Log.println(priority, tag, message);
        } else {

           ArrayList<String> lines = VgStringUtils.lineChop(message, LOGCAT_LINE_LIMIT);

           for (String line : lines) {
               Log.println(priority, tag, line);
           }
        }
    }


    @Override
    public void printException(String tag, Throwable ex) {
        String exDesc = ExceptionHelper.exceptionToString(ex);

        // Exceptions are always logged at error level, whether they fit in one line or are
        // chopped.
        if (exDesc.length() <= LOGCAT_LINE_LIMIT) {
            Log.e(tag, exDesc);
        } else {
            ArrayList<String> lines = VgStringUtils.lineChop(exDesc, LOGCAT_LINE_LIMIT);

            for (String line : lines) {
                Log.e(tag, line);
            }
        }
    }
}
