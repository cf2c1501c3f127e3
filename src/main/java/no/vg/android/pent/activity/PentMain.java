/*
 * Hosts a single WebViewFragment in the pent_container and decides what it shows from a
 * serializable view model. The model comes from saved instance state, or else from a
 * WeatherLocationResultEvent passed as the "Input" extra. An incoming http or https URI on pent.no
 * or one of its subdomains then overrides the model's MainTabUrl. onCreate builds the model and
 * fragment and sets a flag so the first onResume binds the UI; later resumes reload location and
 * weather once the activity has been paused for more than ten minutes. While resumed it listens on
 * the Container event bus, where location load events drive a progress dialog and a location
 * result replaces the model and rebinds.
 */
package no.vg.android.pent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.Locale;

import no.vg.android.pent.Container;
import no.vg.android.pent.R;
import no.vg.android.pent.WeatherLocationResolver;
import no.vg.android.pent.debug.DebugManager;
import no.vg.android.pent.debug.DebugManagerFactory;
import no.vg.android.pent.events.AppActivatedEvent;
import no.vg.android.pent.events.RefreshRequestEvent;
import no.vg.android.pent.events.StartLocationCoordsLoadEvent;
import no.vg.android.pent.events.StartLocationNameLoadEvent;
import no.vg.android.pent.events.WeatherLocationResultEvent;
import no.vg.android.pent.viewmodels.PentMainViewModel;

public class PentMain extends AppCompatActivity {
    private static final String TAG = "Pent-Main";
    protected ProgressDialog mProgressDialog;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes, compared in onResume against the time since the
     * last onPause.
     */
    private final long mMaxBackgroundTimeMs = 10 * 60 * 1000;
    private PentMainViewModel mModel;
    /**
     * Set in onCreate and cleared on the first onResume, so only the first resume after creation
     * binds the UI and every later resume takes the background-time path instead.
     */
    private boolean mDoBind;
    /**
     * Set in onPause and null until the first pause; onResume treats null as an unlimited
     * background time.
     */
    private Date mAppBackgroundDate;
    private DebugManager debugManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Container is initialised before anything else so that Container.Log and the other shared
        // services used below are ready.
        Container.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        Container.Log.d(TAG, "onCreate");
        Container.Log.d(TAG, "savedInstanceState? " + (savedInstanceState != null));
        setContentView(R.layout.activity_pent_main);
        // The model must exist before the UI is built; binding the model to the fragment is
        // deferred to the first onResume.
        initViewModel(savedInstanceState);
        initUi();
        initDebugManager();

        mDoBind = true;
        Container.Log.d(TAG, "onCreate done");
    }

    private void initUi() {
        // commitNow attaches the fragment synchronously, so getMainFragment finds it in onResume;
        // it starts with an empty argument and gets its content later from bindUi.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.pent_container, WebViewFragment.newInstance(""))
                .commitNow();
    }

    private void initDebugManager() {
        debugManager = DebugManagerFactory.create(this);
        debugManager.setupDebugFeatures();
    }

    @Subscribe
    public void refresh(RefreshRequestEvent event) {
        Container.Log.d(TAG, "Refresh()");
        reloadCurrentPage();
    }

    /**
     * The result may be null, in which case the extra is null and initViewModel keeps the default
     * model.
     */
    public static Intent createIntent(Context context, WeatherLocationResultEvent result) {
        Intent i = new Intent(context, PentMain.class);
        i.putExtra("Input", result);
        return i;
    }

    private void initViewModel(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // On recreation the saved model wins and the intent extra and data are ignored, so a
        // restored activity does not navigate back to the launching URI.
        if (savedInstanceState != null) {
            mModel = (PentMainViewModel) savedInstanceState.getSerializable("ViewModel");
        } else {
            mModel = new PentMainViewModel();
        }
        Container.Log.d(TAG, "View model after loading instance state: " + mModel);
        // Populate view model with information in intent, if appropriate.
        if (savedInstanceState == null) {
            WeatherLocationResultEvent result = (WeatherLocationResultEvent) getIntent().getSerializableExtra("Input");
            if (result != null) {
                mModel = new PentMainViewModel(result);
            }
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // Only URIs accepted by isPentUri become the start URL; any other URI is
                    // ignored and the model keeps its content.
                    boolean uriIsOurs = isPentUri(data);
                    if (uriIsOurs) {
                        mModel.MainTabUrl = data.toString();
                        Container.Log.i(TAG, "Navigating from incoming intent to URI: " + mModel.MainTabUrl);
                    }
                }
            }
        }
    }

    private static boolean isPentUri(Uri data) {
        String scheme = data.getScheme();
        String host = data.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        host = host.toLowerCase(Locale.US);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        return host.equals("pent.no") || host.endsWith(".pent.no");
    }

    @Override
    protected void onResume() {
        // The time is taken before anything else runs, so the background time covers only the
        // pause itself.
        Date now = new Date();
        super.onResume();
        Container.Log.d(TAG, "onResume");
        // Paired with safeUnregister in onPause, so bus events reach this activity only while it
        // is resumed.
        Container.EventBus.register(this);
        if (mDoBind) {
            bindUi();
            mDoBind = false;
        } else {
            // Long.MAX_VALUE forces a reload when no pause was recorded. Example: a pause 601000
            // ms earlier exceeds 600000 and reloads, while exactly 600000 ms does not.
            long backgroundTime = Long.MAX_VALUE;
            if (mAppBackgroundDate != null) {
                backgroundTime = now.getTime() - mAppBackgroundDate.getTime();
            }
            if (backgroundTime > mMaxBackgroundTimeMs) {
                Container.Log.d("Background time exceeded, refreshing location and page");
                reloadLocationAndWeather();
            }
        }
        Container.EventBus.post(new AppActivatedEvent());
        getMainFragment().resumeWebView();
        debugManager.startShakeDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Container.EventBus.safeUnregister(this);
        getMainFragment().pauseWebView();
        // Recorded here and read by the next onResume to measure time spent in the background.
        mAppBackgroundDate = new Date();
        debugManager.stopShakeDetection();
    }

    /**
     * Picks the content by priority: an explicit MainTabUrl, which also becomes the home URL, then
     * the model's location, then the default page. A pending error is shown once and cleared so a
     * later rebind does not repeat it.
     */
    private void bindUi() {
        Container.Log.d(TAG, "bindUI() Model: " + mModel);
        if (mModel.MainTabUrl != null) {
            getMainFragment().loadUrl(mModel.MainTabUrl);
            getMainFragment().setHomeUrl(mModel.MainTabUrl);
        } else if (mModel.Location != null) {
            Location loc = mModel.Location.getAsLocation();
            WebViewFragment fragment = getMainFragment();
            if (fragment != null) {
                fragment.loadLocation(loc);
            }
        } else {
            getMainFragment().showDefaultPentPage();
        }
        if (mModel.ErrorToShow != null) {
            showErrorMessage(mModel.ErrorToShow);
            mModel.ErrorToShow = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The URL currently shown in the fragment replaces the stored one, so a restore returns to
        // the page being viewed; a null URL keeps the existing value.
        String mainTabCurrentUrl = getMainFragment().getCurrentUrl();
        if (mainTabCurrentUrl != null) {
            mModel.MainTabUrl = mainTabCurrentUrl;
        }
        Container.Log.d(TAG, "Saving viewModel: " + mModel);
        outState.putSerializable("ViewModel", mModel);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onStartLocationCoordsLoad(StartLocationCoordsLoadEvent event) {
        // Dismisses any earlier dialog before showProgress overwrites the field, so a dialog is
        // not left on screen.
        removeProgress();
        showProgress(getString(R.string.fetching_geo_coordinates));
    }

    @Subscribe
    public void onStartLocationNameLoad(StartLocationNameLoadEvent event) {
        removeProgress();
        showProgress(getString(R.string.fetching_place_name));
    }

    @Subscribe
    public void onWeatherLocationResult(WeatherLocationResultEvent result) {
        removeProgress();
        // The result replaces the whole model, dropping any earlier MainTabUrl, so bindUi loads
        // the location or the default page.
        mModel = new PentMainViewModel(result);
        bindUi();
    }

    private void reloadLocationAndWeather() {
        // Without accepted location tracking, the fragment resets its content and no resolver
        // starts; with it, the outcome arrives later through onWeatherLocationResult.
        if (Container.ClientState.hasUserAcceptedLocationTracking()) {
            WeatherLocationResolver resolver = new WeatherLocationResolver(this, Container.EventBus, Container.LocationFetcher);
            resolver.tryStart();
        } else {
            getMainFragment().resetDisplayContent();
        }
    }

    private void reloadCurrentPage() {
        getMainFragment().refresh();
    }

    private void removeProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = getWebViewFragment();
        // Back first steps through the web view's history and falls through to the default
        // behaviour only when there is none.
        if (fragment != null && fragment.navigateBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }

    public WebViewFragment getMainFragment() {
        return (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.pent_container);
    }

    private WebViewFragment getWebViewFragment() {
        return getMainFragment();
    }

    public void showProgress(String message) {
        try {
            // The isDestroyed check and the caught BadTokenException stop a dialog from being
            // shown on a window that is gone; in that case the field keeps its previous dialog.
            if (!isDestroyed()) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle(getString(R.string.updating));
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                Container.Log.d(String.format("Showing progress: %s", message));
            }
        } catch (WindowManager.BadTokenException ignore) {
        }
    }

    private void showErrorMessage(String message) {
        Container.Log.w(TAG, message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location permission code is routed to the fragment; all other codes go to the
        // default handling.
        if (requestCode == WebViewFragment.LOCATION_PERMISSION_CODE) {
            getWebViewFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
