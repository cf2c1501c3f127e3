package no.vg.android.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helps with information about the running app
 */
public class AppHelper {

  /**
   * @param context Context
   * @return the app's PackageInfo, or null if it cannot be found
   */
  public static PackageInfo getAppVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * @param context Context
   * @return the app's versionCode as a String
   */
  public static String getAppVersionCodeString(Context context) {
    return String.valueOf(getAppVersion(context).versionCode);
  }
}
