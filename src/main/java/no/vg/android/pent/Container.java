/*
 * Holds the app's shared services in static fields and builds them once in init, which must run
 * before any field is read. init derives debug mode from the app's debuggable flag. It creates the
 * log wrapper first because the event bus, analytics reporter and location fetcher all take it. It
 * creates the event bus before the permission wrapper and the location callback wrapper that post
 * to it. Ion is set up with the app's Gson serializer and, in debug builds, debug-level logging.
 * Calls made after a successful init are ignored.
 */
package no.vg.android.pent;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.koushikdutta.ion.Ion;

import no.vg.android.intenthandlers.EnableLogHandler;
import no.vg.android.location.AbstractLocationFetcher;
import no.vg.android.location.LocationFetcherCallbackWrapper;
import no.vg.android.logging.CrashlyticsLogWriter;
import no.vg.android.logging.LogWrapper;
import no.vg.android.metrics.TnsGallupReporter;
import no.vg.android.os.AppHelper;
import no.vg.android.os.IntentDispatcher;
import no.vg.android.os.PermissionWrapper;
import no.vg.android.os.ResourceHelper;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.pent.entities.PentClientState;
import no.vg.android.pent.serializing.PentGsonSerializer;

@SuppressWarnings({"UnusedDeclaration", "SpellCheckingInspection"})
public class Container {

    public static Context AppContext;

    public static LogWrapper Log;

    // Set only at the end of init, so a call that throws midway leaves it false, and a later init
    // runs all the steps again.
    private static boolean mIsInitialized;

    public static LocationFetcherCallbackWrapper LocationFetcher;

    public static boolean IsDebugMode;

    public static String DefaultLogTag = "Pent";

    public static final String PERMISSION_TO_REQUEST = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String TNS_SITE_ID = "pent";

    public static final String TNS_APP_ID = "pent-android";


    // Must come _after_ Log and AppContext is instantiated
    public static ImprovedEventBus EventBus;

    public static PentClientState ClientState;

    public static PermissionWrapper PermissionWrapper;

    public static IntentDispatcher IntentDispatcher;

    public static TnsGallupReporter TnsGallup;

    public static ResourceHelper ResourceHelper;


    @SuppressWarnings("unchecked")
    public static void init(Context context) {
        if (!mIsInitialized) {
            AppContext = context;

            // Masking the application flags with FLAG_DEBUGGABLE gives a nonzero value only for
            // debuggable builds.
            IsDebugMode = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

            PackageInfo packageInfo = AppHelper.getAppVersion(context);

            // Uses the framework logger directly because Log is not created yet at this point.
            // Missing package info shows as "?".
            android.util.Log.i(null, String.format("Pent.no app v%s / %s starter. Debug mode: %s",
                    packageInfo != null ? packageInfo.versionName : "?",
                    packageInfo != null ? packageInfo.versionCode : "?",
                    IsDebugMode));

            CrashlyticsLogWriter logger = new CrashlyticsLogWriter(IsDebugMode);
            Log = new LogWrapper(logger, DefaultLogTag);

            // The dispatcher gets the build type as a string label, and the log-enabling handler
            // shares the same writer instance that backs Log.
            IntentDispatcher = new IntentDispatcher(IsDebugMode ? "debug" : "release");
            IntentDispatcher.register(new EnableLogHandler(logger));

            EventBus = new ImprovedEventBus(Log);

            // Loads the persisted client state, which onTrackingChoiceChanged later writes back.
            ClientState = PentClientState.load(PentClientState.class, context);

            PermissionWrapper = new PermissionWrapper(EventBus);

            TnsGallup = new TnsGallupReporter(context, TNS_SITE_ID, TNS_APP_ID, Log);

            ResourceHelper = new ResourceHelper(context);

            AbstractLocationFetcher locationFetcher = AbstractLocationFetcher.resolveLocationFetcher(context, Log);
            LocationFetcher = new LocationFetcherCallbackWrapper(locationFetcher, EventBus, Log);


            // Setup ION library
            Ion.Config ionConfig = Ion.getDefault(context).configure();
            ionConfig.setGson(PentGsonSerializer.create());

            if (IsDebugMode) {
                ionConfig.setLogging("Pent-ION", android.util.Log.DEBUG);
            }

            mIsInitialized = true;
        }
    }

    // Requires init to have run first, since it uses the ClientState and AppContext set there.
    public static void onTrackingChoiceChanged() {
        ClientState.save(AppContext);
    }
}
