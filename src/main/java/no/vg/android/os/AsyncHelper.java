package no.vg.android.os;

import android.os.Handler;
import android.os.Looper;

/**
 * Helps with running code on the UI thread
 */
public class AsyncHelper {

  /**
   * Posts the runnable to be run on the UI (main) thread
   */
  public static void postOnUiThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  /**
   * @return true if called on the UI (main) thread
   */
  public static boolean IsOnUiThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
