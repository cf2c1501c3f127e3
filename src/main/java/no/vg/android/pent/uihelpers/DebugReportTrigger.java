/*
 * Counts taps and, when enough arrive within a time window opened by the first tap, shows a toast
 * and reports a placeholder exception through the log wrapper.
 */
package no.vg.android.pent.uihelpers;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import no.vg.android.logging.LogWrapper;

public class DebugReportTrigger {

    private static final String TAG = "Pent-DEBUG";

    private int mCount = 0;
    private Timer mTimer;
    private int TIMELIMIT_MS = 7000;
    private Context mContext;
    private final LogWrapper mLog;

    public DebugReportTrigger(Context context, final LogWrapper logger) {
        mContext = context;
        mLog = logger;
    }

    /**
     * The first tap only starts the 7000 ms timer and is not counted, so activation needs seven
     * more taps, eight in all, before the timer resets the count.
     */
    public synchronized void triggerClicked() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reset();
                }
            }, TIMELIMIT_MS);
        } else {
            mCount++;
            if (mCount >= 7) {
                activate();
                reset();
            }
        }
    }

    /**
     * Called from the timer thread when the window expires and after activation; clearing the
     * timer lets the next tap open a fresh window.
     */
    private synchronized void reset() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mCount = 0;
    }

    private void activate() {
        Toast.makeText(mContext, "Debug report sent", Toast.LENGTH_LONG).show();
        mLog.reportException(new LogPackageDummyException());
    }

    public class LogPackageDummyException extends RuntimeException {
    }
}
