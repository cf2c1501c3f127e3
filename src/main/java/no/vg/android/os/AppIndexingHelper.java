package no.vg.android.os;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;

import no.vg.android.logging.LogWrapper;
import no.vg.android.util.Preconditions;

import org.apache.commons.lang.ObjectUtils;

public class AppIndexingHelper {
  public static final String TAG = "VG-AppIndexingHelper";
  private GoogleApiClient mAppIndexClient;
  private final LogWrapper mLog;
  private final String mAppId;
  private AppIndexApi mAppIndexApi;

  protected Uri mPreviouslyReportedWebUrl;
  protected Uri mPreviouslyReportedAppUrl;

  /**
   * Ctor
   *
   * @param log the logger to use
   * @param applicationId the application id used as authority in index urls
   */
  public AppIndexingHelper(LogWrapper log, String applicationId) {
    // applicationId is not checked here; a null id makes the authority of every index url null.
    Preconditions.checkNotNull(log, "log");
    mLog = log;
    mAppId = applicationId;
  }

  /**
   * Setup app indexing client
   *
   * @param context an activity context
   */
  public void init(Context context) {
    // Must run before connect(), disconnect() or any view report reaches the client; until then
    // those calls only log.
    mAppIndexClient = new GoogleApiClient.Builder(context).addApi(AppIndex.APP_INDEX_API).build();

    // Tests can replace this through setAppIndexApi; while it is null, view reports only update
    // the tracked urls and log.
    mAppIndexApi = AppIndex.AppIndexApi;
  }

  /**
   * Creates an app-Uri from a web-url
   *
   * @param appUrl the web-url
   * @return app-uri
   */
  public Uri getIndexUrlFromAppUrl(Uri appUrl) {
    // A null url yields null rather than an exception.
    if (appUrl == null) {
      return null;
    }

    return getIndexUrlFromUrl(appUrl, appUrl.getScheme());
  }

  public Uri getIndexUrlFromUrl(Uri url, String schema) {

    // Rewrites the url as android-app://<appId>/<schema>/<authority><path>
    String path = schema + "/" + url.getAuthority() + url.getPath();
    return url.buildUpon().scheme("android-app").authority(mAppId).path(path).build();
  }

  /**
   * Reports only when the web url differs from the last reported one. A new app uri with the same
   * web url is not reported. The previous view is ended before the new one begins.
   */
  public void notifyIfNewPage(Activity activity, String title, Uri appUri, Uri webUri) {
    Preconditions.checkNotNull(appUri, "appUri");
    Preconditions.checkNotNull(webUri, "webUri");

    if (!ObjectUtils.equals(webUri, mPreviouslyReportedWebUrl)) {
      if (mPreviouslyReportedAppUrl != null) {
        notifyViewEnd(activity, mPreviouslyReportedAppUrl);
      }

      notifyViewBegin(activity, title, appUri, webUri);
    }
  }

  /**
   * Notifies Google that the user has entered the app
   *
   * @param activity the activity the user starts at
   * @param appUri the uri intended for an application (or deep link)
   * @param webUri the web url for the resource
   */
  public void notifyViewBegin(Activity activity, String title, Uri appUri, Uri webUri) {
    // Stored before the API call so the next notifyIfNewPage compares against this page.
    mPreviouslyReportedWebUrl = webUri;
    mPreviouslyReportedAppUrl = appUri;

    mLog.d(TAG, "Google AppIndex: VIEW [%s] Web Uri: [%s] Title: [%s]. Self type: %s", appUri, webUri, title,
        getClass().getSimpleName());

    if (mAppIndexApi != null) {
      mAppIndexApi.view(mAppIndexClient, activity, appUri, title, webUri, null);
    }
  }

  /**
   * Notifies Google that the user has left the app
   *
   * @param activity the activity the user starts at
   * @param appUri the uri intended for an application (or deep link)
   */
  public void notifyViewEnd(Activity activity, Uri appUri) {
    // Cleared so the same page can be reported again after an explicit end.
    mPreviouslyReportedWebUrl = null;
    mPreviouslyReportedAppUrl = null;

    mLog.d(TAG, "Google AppIndex: END [%s]. Self type: %s", appUri, getClass().getSimpleName());

    if (mAppIndexApi != null) {
      mAppIndexApi.viewEnd(mAppIndexClient, activity, appUri);
    }
  }

  public void connect() {
    if (mAppIndexClient != null) {
      mAppIndexClient.connect();
    } else {
      mLog.w(TAG, "Client not initialized - unable to connect");
    }
  }

  public void disconnect() {
    if (mAppIndexClient != null) {
      mAppIndexClient.disconnect();
    } else {
      mLog.w(TAG, "Client not initialized - unable to disconnect");
    }
  }

  @VisibleForTesting
  protected void setAppIndexApi(AppIndexApi appIndexApi) {
    this.mAppIndexApi = appIndexApi;
  }
}
