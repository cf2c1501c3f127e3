package no.vg.android.os;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helps with information about Android device and configuration
 */
public class DeviceHelper {

  /**
   * Get String-formatted DisplayMetrics
   *
   * @param context Context
   * @return String with metrics
   */
  public static String getScreenMetricsString(Context context) {
    Resources resources = context.getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    ExtendedDisplayMetrics metrics = new ExtendedDisplayMetrics(displayMetrics);

    // Values are printed unrounded, e.g. "DPI: 480 / 480.0x480.0".
    return String.format(("DPI: %s / %sx%s\nDimension px: %sx%s\nDimensions dip:%sx%s"),
        metrics.densityDpi, metrics.xdpi, metrics.ydpi, metrics.widthPixels, metrics.heightPixels, metrics.widthDip,
        metrics.heightDip);
  }

  /**
   * Get display metrics, plus dimensions in dip
   *
   * @param context Context
   * @return ExtendedDisplayMetrics
   */
  public static ExtendedDisplayMetrics getExtendedDisplayMetrics(Context context) {

    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();

    return new ExtendedDisplayMetrics(metrics);
  }

  /**
   * Converts a dp value to an equivalent dp value for the current device
   * Example: if DPI is 240, baseline dp will be 50% larger.
   *
   * @param baseline dp, the size needed on a "normal screen"
   * @return dp that corresponds to the DPI
   */
  public static float convertBaselineDpToDeviceDp(final float baseline, Context context) {

    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();

    // Scale the baseline by the device density relative to 160 dpi
    return baseline * (metrics.densityDpi / 160f);
  }

  /**
   * Converts a dp value to pixels
   *
   * @param dp dp, the size
   * @return px that corresponds to the DPI
   */
  public static float convertDpToPixel(final float dp, Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // The 160f divisor keeps the division in float; integer division would turn 240/160 into 1
    // instead of 1.5. Example: 10 dp at 480 dpi gives 30 px.
    return dp * (metrics.densityDpi / 160f);
  }

  /**
   * Converts a pixel value to dp
   *
   * @param px the pixel value to convert
   * @return dp that corresponds to the DPI
   */
  public static float convertPixelsToDp(float px, Context context) {

    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
    return px / (metrics.densityDpi / 160f);
  }

  /**
   * Safe (TM) way of hiding keyboard from any activity
   *
   * @param activity the activity showing the keyboard, may be null
   */
  public void tryHideKeyboard(Activity activity) {
    if (activity != null) {
      View rootView = activity.findViewById(android.R.id.content);
      if (rootView != null) {
        try {
          InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          // Any window token in the activity works; the content view's token is used because it is
          // always present once a layout is set.
          imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
      }
    }
  }
}
