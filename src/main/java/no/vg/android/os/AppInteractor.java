/*
 * Builds Intents for opening sibling apps, the VG TV player, the Play Store listing of a package
 * and an email composer, and checks through PackageManager whether a package is installed. All
 * members are static and there is no shared state, so calls may come in any order. Launch intents
 * come from PackageManager and can be null, while the install checks treat a failed package lookup
 * as "not installed".
 */
package no.vg.android.os;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import no.vg.android.util.Preconditions;
import no.vg.android.vg.VgUrlUtils;

/**
 * Interact with other apps within the "no.vg" group.
 */
public class AppInteractor {

  public static final String VG_TV_BETA_PACKAGE_NAME = "no.vgtv.player";
  public static final String VG_TV_PACKAGE_NAME = "no.vg.vgtv";
  public static final String VG_PLUS_PACKAGE_NAME = "no.vg.pluss";
  public static final String PENT_NO_PACKAGE_NAME = "no.vg.android.pent";

  public static Intent getVgPlusIntent(Context context) {
    return getLaunchIntentForPackageName(context, VG_PLUS_PACKAGE_NAME);
  }

  public static Intent getVgPlusIntent(Uri uri) {
    // Only http and https uris pass this check, so vgPlusHttpToScheme is only ever given web urls.
    Preconditions.checkArgument(uri.getScheme().equals("http") || uri.getScheme().equals("https"),
        "Invalid Uri scheme");

    Uri appUri = VgUrlUtils.vgPlusHttpToScheme(uri);

    return new Intent(android.content.Intent.ACTION_VIEW, appUri);
  }

  public static Intent getPentNoIntent(Context context) {
    return getLaunchIntentForPackageName(context, PENT_NO_PACKAGE_NAME);
  }

  /**
   * Intent to start a different application
   */
  private static Intent getLaunchIntentForPackageName(Context context, String packageName) {
    PackageManager manager = context.getPackageManager();
    // PackageManager returns null here when the package is not installed or has no launcher
    // activity, and that null is passed straight back to the caller.
    Intent intent = manager.getLaunchIntentForPackage(packageName);
    if (intent != null) {
      // The null guard keeps a missing app from throwing here, so callers of getVgPlusIntent and
      // getPentNoIntent must handle a null result themselves.
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    return intent;
  }

  /**
   * Creates an intent to open viewing a video in VgTv
   *
   * @param videoId the id of the video the user has selected
   */
  public static Intent getVgTvIntent(String videoId) {
    Preconditions.checkNotNull(videoId, "videoId cannot be null");
    String sUri = String.format("vgtv://www.vgtv.example/play/video/%s", videoId);
    Uri uri = Uri.parse(sUri);

    return getSchemaBasedVgTvIntent(uri);
  }

  /**
   * Returns an intent using the URI as scheme
   *
   * @param intentData the uri to use
   */
  private static Intent getSchemaBasedVgTvIntent(Uri intentData) {
    Intent intent = new Intent();
    intent.setAction(android.content.Intent.ACTION_VIEW);
    // Binding the intent to the VG TV package means it resolves only inside that app, so callers
    // can check isVgTvInstalled before starting it.
    intent.setPackage(VG_TV_PACKAGE_NAME);
    intent.setData(intentData);
    return intent;
  }

  public static boolean isVgPlusIsInstalled(Context context) {
    return isAppInstalled(context, VG_PLUS_PACKAGE_NAME);
  }

  public static boolean isVgTvInstalled(Context context) {
    return isAppInstalled(context, VG_TV_PACKAGE_NAME);
  }

  public static PackageInfo tryGetPackageInfo(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // The NameNotFoundException is swallowed, so a null return means the package was not found,
      // and isAppInstalled relies on exactly that.
      packageInfo = packageManager.getPackageInfo(
          packageName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    return packageInfo;
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    return tryGetPackageInfo(context, packageName) != null;
  }

  /**
   * Creates an intent that will open Google play for the specified package
   */
  public static Intent getGooglePlayIntentFor(String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri = Uri.parse(String.format("market://details?id=%s", packageName));
    intent.setData(uri);
    return intent;
  }

  public static Intent getMailIntent(String recepientMail, String subject) {
    return getMailIntent(recepientMail, subject, null, null);
  }

  public static Intent getMailIntent(String recepientMail, String subject, String body) {
    return getMailIntent(recepientMail, subject, body, null);
  }

  public static Intent getMailIntent(String recepientMail, String subject, String body, String chooserTitle) {
    // Uri.fromParts treats the recipient as the opaque part of a mailto uri, and ACTION_SENDTO
    // with that uri targets apps that handle mailto.
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
        "mailto", recepientMail, null));

    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if (body != null) {
      emailIntent.putExtra(Intent.EXTRA_TEXT, body);
    }

    if (chooserTitle != null) {
      // The chooser wraps the email intent, so the caller gets the chooser back and the email
      // intent sits inside it.
      emailIntent = Intent.createChooser(emailIntent, chooserTitle);
    }

    return emailIntent;
  }
}
