/*
 * Hosts one WebView that shows the app's page, whose address lives in the view model's Url and is
 * reloaded when a location or the default page is chosen. onCreateView inflates the layout only
 * once and hands back the same root on later calls; on that first call it wires pull-to-refresh,
 * configures the WebView's settings and clients, and restores saved history. onViewCreated then
 * loads the model URL if the WebView shows something else. The inner clients hide the progress bar
 * when a page finishes, send pop-up windows to an external activity, and route page geolocation
 * prompts through the runtime permission request, answered in onRequestPermissionsResult.
 */
package no.vg.android.pent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import no.vg.android.pent.Container;
import no.vg.android.pent.PentAddressBook;
import no.vg.android.pent.R;
import no.vg.android.pent.events.RefreshRequestEvent;
import no.vg.android.pent.events.WebViewFragmentCreatedEvent;
import no.vg.android.os.AppHelper;
import no.vg.android.pent.viewmodels.WebViewFragmentViewModel;

public class WebViewFragment extends Fragment {

    private static final String TAG = "Pent-WVF";

    /**
     * Created in the constructor and final, so it is never null; it holds Url and PageAge only in
     * memory.
     */
    private final WebViewFragmentViewModel mModel;

    private WebView mWebView;
    private ViewGroup mRootView;
    /**
     * Filled in applyWebSettingsConfiguration, which onCreateView runs before any loadUrl can
     * reach the WebView.
     */
    private Map<String, String> mExtraHeaders;
    private ProgressBar mProgressBar;

    private SwipeRefreshLayout mRefresher;

    /**
     * Last answer of the page's consent-container check; written from the WebView callback and
     * read in canChildScrollUp, hence volatile.
     */
    volatile Boolean tcfExist = false;

    /**
     * Pending page geolocation prompt, kept while the permission dialog is open and answered in
     * onRequestPermissionsResult.
     */
    GeolocationPermissions.Callback mGeoLocationCallback;
    String mGeoLocationRequestOrigin;

    /**
     * Request code passed to requestPermissions for the geolocation prompt.
     */
    static public final int LOCATION_PERMISSION_CODE = 666;


    public WebViewFragment() {
        mModel = new WebViewFragmentViewModel();
    }

    /**
     * The URL is only stored here; nothing loads until onViewCreated calls ensureModelUrlLoaded.
     */
    public static WebViewFragment newInstance(final String url) {
        Container.Log.d(TAG, "Creating new instance for URL: " + url);

        WebViewFragment result = new WebViewFragment();
        result.setHomeUrl(url);

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        Container.Log.d(TAG, "onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Container.Log.d(TAG, "onResume - ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Container.Log.d(TAG, "onCreate ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Container.Log.d(TAG, "onCreateView . New? " + (mRootView == null));
        // The root view is kept across view recreation, so only the first call inflates and
        // configures the WebView.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_web_view, container, false);

            mWebView = mRootView.findViewById(R.id.webview);
            // Timers are shared by every WebView in the process, so this undoes an earlier
            // pauseWebView.
            mWebView.resumeTimers();

            mProgressBar = mRootView.findViewById(R.id.webview_progress_bar);

            mRefresher = mRootView.findViewById(R.id.swipe_refresh);
            initSwipeRefresh(mRootView);

            applyConfigurationToViewComponent(mWebView);

            // Reads the back/forward history that onSaveInstanceState wrote into the bundle.
            mWebView.restoreState(savedInstanceState);
        } else {

            // The reused root may still be attached to its old container, and a view can have only
            // one parent, so it is detached before being returned.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // Posted on every call, whether the root is new or reused.
        Container.EventBus.post(new WebViewFragmentCreatedEvent(this));

        return mRootView;
    }

    private void initSwipeRefresh(final View contentView) {
        // Returning true here tells the layout the child can still scroll up, which blocks the
        // refresh gesture.
        mRefresher.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback(){

            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {

                // Block pull-to-refresh while a consent message container is present on the page
                mWebView.evaluateJavascript("(function() { if (document.querySelector(\"[id^='sp_message_container']\")) { return 'true';} else { return 'false'} })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Any value other than the quoted false, null included, counts as the
                        // container being present.
                        if(Objects.equals(value, "\"false\"")) {
                            tcfExist = false;
                        }
                        else {
                            tcfExist = true;
                        }
                    }
                });

                if(tcfExist){
                    return true;
                }

                // True while the page is not scrolled to the top, so the swipe scrolls the page
                // instead of refreshing.
                return mWebView.canScrollVertically(-1);
            }
        });
        // No reload happens here; the event is posted, and onPageFinished stops the spinner once a
        // page finishes.
        mRefresher.setOnRefreshListener( () -> {
            try {
                Container.EventBus.post(new RefreshRequestEvent());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ensureModelUrlLoaded();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void ensureModelUrlLoaded() {
        // Skipped before the view exists or while no URL is set; onViewCreated calls this again
        // once the WebView is ready.
        if (mWebView != null && mModel != null && !TextUtils.isEmpty(mModel.Url)) {
            // Compared with the WebView's current URL, so a reused view already showing the model
            // URL is not reloaded.
            if (!mModel.Url.equals(mWebView.getUrl())) {
                loadUrl(mModel.Url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Container.Log.d(TAG, "onSaveInstanceState");
        if (mWebView != null) {
            mWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Switches the home URL to the weather report for this location and loads it right away.
     */
    public void loadLocation(@NonNull final Location location) {
        setLocation(location);
        resetDisplayContent();
    }

    /**
     * Only updates the model; nothing loads until resetDisplayContent, loadUrl or
     * ensureModelUrlLoaded runs.
     */
    public void setLocation(@NonNull final Location location) {
        final String url = PentAddressBook.getWeatherReportUrl(location, requireContext());
        setHomeUrl(url);
    }

    public void showDefaultPentPage() {
        setHomeUrl(PentAddressBook.getDefaultUrl(requireContext()));
        resetDisplayContent();
    }

    public void resetDisplayContent() {
        // PageAge is stamped even when no WebView exists yet to load anything.
        mModel.PageAge = new Date();
        if (mWebView != null) {
            loadUrl(mModel.Url);
        }
    }

    private void showProgressBar(final boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
            if (!show) {
                // Resetting to zero makes the next load's progress start from empty.
                mProgressBar.setProgress(0);
            }
        }
    }

    public void setHomeUrl(final String url) {
        mModel.Url = url;
        Container.Log.d(TAG, "Setting home url: " + url);
    }

    public void applyConfigurationToViewComponent(@NonNull final WebView wv) {
        applyWebViewConfigurations(wv, wv.getContext());
        applyWebSettingsConfiguration(wv);
    }

    private void applyWebViewConfigurations(@NonNull final WebView wv, @NonNull final Context ctx) {
        // Both clients get the WebView's own context, used for permission checks and starting
        // activities.
        wv.setWebViewClient(new PentWebViewClient(ctx));
        wv.setWebChromeClient(new PentWebChromeClient(ctx));

        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);
    }

    private PentMain getMainActivity() {
        return (PentMain) getActivity();
    }

    public void loadUrl(@NonNull final String url) {
        Container.Log.d(TAG, "Loading url " + url);
        // Shown before the null check; onPageFinished hides it again.
        showProgressBar(true);
        if (mWebView != null) {
            // The model URL changes only when a WebView exists, so calling this before
            // onCreateView leaves the model untouched.
            setHomeUrl(url);
            mWebView.loadUrl(url, mExtraHeaders);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebSettingsConfiguration(@NonNull final WebView wv) {
        // Ensure that we provide some identification for our app
        final Context ctx = wv.getContext();
        final WebSettings settings = wv.getSettings();

        // The agent string combines the WebView's default user agent with the app version code
        // through the address book's template.
        final String agentHeaderValue = String.format(PentAddressBook.USER_AGENT_TEMPLATE,
                settings.getUserAgentString(), AppHelper.getAppVersionCodeString(ctx));

        // Needed so window.open and new-window links reach onCreateWindow instead of loading in
        // place.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUserAgentString(agentHeaderValue);

        // Add our custom HTTP header, so that http requests from the webview
        // can be associated with this app as well.
        mExtraHeaders = new HashMap<>();
        // Sent only with loads started through loadUrl; the user agent above goes with every
        // request.
        mExtraHeaders.put("X-Client-Id", agentHeaderValue);

        // Third-party cookies are allowed for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
    }

    /**
     * Screen width divided by factor, as a percentage: width 1080 and factor 360 give 1080 / 360 *
     * 100 = 300. The division is in double, so a factor of 0 yields infinity, which the int cast
     * turns into Integer.MAX_VALUE.
     */
    protected int getScale(int factor, @NonNull final Context context) {
        final WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        return (int) ((((double) display.getWidth()) / factor) * 100);
    }

    /**
     * Returns true only when a history step was taken, so the caller handles back itself
     * otherwise.
     */
    public boolean navigateBackIfPossible() {
        if (mWebView == null) return false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public String getCurrentUrl() {
        if (mWebView == null) return null;
        return mWebView.getUrl();
    }

    public void resumeWebView() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * Pauses timers for every WebView in the process, not just this one.
     */
    public void pauseWebView() {
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    /**
     * Reloads whatever page is showing, which may differ from the model URL after navigation.
     */
    public void refresh() {
        mWebView.reload();
    }

    class PentWebViewClient extends WebViewClient {
        @NonNull
        protected final Context mContext;

        PentWebViewClient(@NonNull final Context ctx) {
            mContext = ctx;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showProgressBar(false);
            // Stops the pull-to-refresh spinner started by the swipe gesture.
            mRefresher.setRefreshing(false);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Which credentials are sent depends on whether a custom URL is set in the address
            // book.
            if(PentAddressBook.isCustomUrlSet(requireContext())) {
                handler.proceed("<username>", "<password>");
            }
            else {
                handler.proceed("", "");
            }
        }
    }

    class PentWebChromeClient extends WebChromeClient {
        @NonNull
        protected final Context mContext;

        PentWebChromeClient(@NonNull final Context ctx) {
            mContext = ctx;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Cleared first so a prompt allowed at once leaves nothing pending.
            mGeoLocationRequestOrigin = null;
            mGeoLocationCallback = null;
            // Asks only when neither fine nor coarse location is granted; either one is enough to
            // allow the page.
            if (ActivityCompat.checkSelfPermission( mContext, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission( mContext, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {

                mGeoLocationRequestOrigin = origin;
                mGeoLocationCallback = callback;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
                return;
            }
            // Allows this origin without retaining the choice, so the page asks again next time.
            callback.invoke(origin, true, false);
        }

        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            // The pop-up WebView is never shown: as soon as it starts a page, the URL is handed to
            // an external ACTION_VIEW activity and loading stops.
            WebView newWebView = new WebView( mContext );
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    try {
                        Intent selectorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(selectorIntent);
                    } catch (Exception e) {
                        // Could not open the url externally, silently do nothing.
                    }

                    view.stopLoading();
                }
            } );

            // The transport handshake hands the new WebView to the requesting page; returning true
            // reports that a window was created.
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView( newWebView );
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, matching the bar's default maximum.
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Uses only the first result; an empty result array, as on a cancelled dialog, denies the
        // origin without retaining the choice.
        mGeoLocationCallback.invoke(mGeoLocationRequestOrigin, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, false);
    }
}
