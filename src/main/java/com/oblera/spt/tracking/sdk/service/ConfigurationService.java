/*
 * Runs as a background intent service that downloads the SDK's remote configuration and broadcasts
 * it to the app through a local broadcast. On create it builds a provider over shared preferences,
 * a parser, the local broadcast manager and a REST client. Each incoming intent action then picks
 * a path. A forced refresh always downloads. A network change or conditional refresh downloads
 * only when the stored config is missing, has a minVersion of Integer.MAX_VALUE, or is more than a
 * day old.
 */
package com.oblera.spt.tracking.sdk.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.BuildConfig;
import com.oblera.spt.tracking.sdk.SDKException;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.configuration.SharedPreferencesPersistence;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.receivers.ConnectivityReceiver;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;
import com.oblera.spt.tracking.sdk.rest.DefaultConfigurationProvider;
import com.oblera.spt.tracking.sdk.rest.service.ConfigurationRestService;
import com.oblera.spt.tracking.sdk.rest.service.ServiceFactoryLookup;
import com.oblera.spt.tracking.sdk.util.ApplicationInfo;
import com.oblera.spt.tracking.sdk.util.Preconditions;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ConfigurationService extends SDKIntentService {

    public static final String TAG               = ConfigurationService.class.getSimpleName();

    public static final String FORCE_REFRESH  = "com.oblera.spt.tracking.sdk.service.ConfigurationService.FORCE_REFRESH";
    public static final String CONFIGURATION_CHANGED  = "com.oblera.spt.tracking.sdk.service.ConfigurationService.CONFIGURATION_CHANGED";
    public static final String CONDITIONAL_REFRESH   = "com.oblera.spt.tracking.sdk.service.ConfigurationService.CONDITIONAL_REFRESH";
    private static final String SDK_CONFIG_ENDPOINT   = "https://sdk-config.example/mobile-config/"; // The Base URL to obtain the configurationURL for the environment.

    public static final String EXTRA_CONFIG    = "config";

    private ConfigurationRestService service;
    private ConfigurationProvider configurationProvider;
    private LocalBroadcastManager localBroadcastManager;
    private ConfigurationParser configurationParser;

    public ConfigurationService() {
        super(ConfigurationService.class.getSimpleName());
        // With redelivery on, an intent that was being handled when the process died is delivered
        // again, so a pending refresh is not dropped.
        setIntentRedelivery(true);

        SPTLog.d(TAG, "Instantiated ConfigurationService");
    }

    /**
     * Makes a blocking REST call, then parses the JSON against this app's package name and the SDK
     * version code; an SDKException goes up to refreshConfiguration.
     */
    private Config downloadConfig() throws SDKException {
        JsonObject json = service.configuration();

        // SDK version code used to select the matching configuration
        return configurationParser.parse(json,
                getApplicationContext().getPackageName(),
                BuildConfig.VERSION_CODE);
    }

    private boolean isConfigNeedsUpdate() {
        Config config = configurationProvider.getConfig();

        return isConfigNeedsUpdate(config);
    }

    /**
     * Static so other code can test any Config without a running service.
     */
    public static boolean isConfigNeedsUpdate(Config config) {
        return (config == null
                || config.minVersion == Integer.MAX_VALUE
                || isConfigOutdated(config.timestamp));
    }

    private static boolean isConfigOutdated(long configTimeStamp) {
        // Example: for a timestamp T the cutoff is T + 86,400,000 ms, so a config fetched 25 hours
        // ago is outdated. A timestamp of 0 is always outdated.
        Date cutoffDate = new Date(configTimeStamp + TimeUnit.DAYS.toMillis(1));
        return (cutoffDate.before(new Date()));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The intent service calls onCreate before it handles any intent, so these fields are set
        // before safeOnHandleIntent runs.
        configurationProvider = new DefaultConfigurationProvider(new SharedPreferencesPersistence(this));
        configurationParser = new ConfigurationParser();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        service = ServiceFactoryLookup.lookupServiceFactory()
                .createConfigurationRestService(SDK_CONFIG_ENDPOINT, new UserAgent(ApplicationInfo.getQualifiedAppName(this)));
    }

    /**
     * Will do a web lookup to re-obtain and parse a configuration, and broadcast it.
     */
    public void refreshConfiguration() {
        try {
            // When offline nothing is retried here. A later network-change intent reaches the
            // conditional path and fetches if the config is still stale.
            if (NetworkUtil.isConnected(this)) {
                Config config = downloadConfig();

                SPTLog.d(TAG, "Configuration changed, broadcasting");
                Intent configurationChanged = new Intent(CONFIGURATION_CHANGED);
                configurationChanged.putExtra(EXTRA_CONFIG, config);
                localBroadcastManager.sendBroadcast(configurationChanged);
            } else {
                SPTLog.d(TAG, "Refresh requested but network is offline. Doing nothing.");
            }
        } catch (SDKException ex) {
            // The error is logged and swallowed, so no broadcast is sent and the service goes on
            // to its next intent.
            SPTLog.e(TAG, "Error downloading configuration; " + ex.getMessage());
        }
    }

    @Override
    protected void safeOnHandleIntent(Intent intent) {
        // The || short-circuits, so getAction is only read on a non-null intent.
        if (Preconditions.isNull(intent, TAG, "Null intent, aborting")
                || Preconditions.isNull(intent.getAction(), TAG, "Null action, aborting")) {
            return;
        }

        SPTLog.d(TAG, intent.toString());

        switch (intent.getAction()) {

            case FORCE_REFRESH: {
                SPTLog.d(TAG, "Broadcasting configuration based on " + intent.toString());
                refreshConfiguration();
                break;
            }

            // A network change falls through to the conditional path, so coming back online
            // refreshes only a missing or stale config.
            case ConnectivityReceiver.NETWORKCHANGE:
            case CONDITIONAL_REFRESH: {
                if (isConfigNeedsUpdate()) {
                    refreshConfiguration();
                }
                break;
            }

            // Unknown actions are ignored.
            default: {
                break;
            }
        }
    }
}
