/*
 * Sends stored tracking events to the data collector when woken by an intent, and can also wipe
 * the event store. Each intent builds fresh configuration and identity providers over
 * shared-preferences persistence. A config that exists but is disabled makes the service delete
 * every stored event and stop. For DISPATCH_EVENTS, the inner EventDispatcher checks connectivity,
 * configuration and identity, then reads every stored row and posts each one, first filling in
 * missing device environment and JWE ids from persistence. Each post's callback deletes the row on
 * success, on a 400 response or after too many retries, and otherwise raises its retry count.
 */
package com.oblera.spt.tracking.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.oblera.spt.tracking.sdk.SDKGson;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.configuration.Persistence;
import com.oblera.spt.tracking.sdk.configuration.SharedPreferencesPersistence;
import com.oblera.spt.tracking.sdk.database.DaoResult;
import com.oblera.spt.tracking.sdk.database.EventDao;
import com.oblera.spt.tracking.sdk.database.EventDaoImpl;
import com.oblera.spt.tracking.sdk.database.EventRow;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.metrics.MetricsCollector;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;
import com.oblera.spt.tracking.sdk.rest.DataCollector;
import com.oblera.spt.tracking.sdk.rest.DefaultConfigurationProvider;
import com.oblera.spt.tracking.sdk.rest.service.SDKCallback;
import com.oblera.spt.tracking.sdk.rest.service.SDKError;
import com.oblera.spt.tracking.sdk.rest.service.SDKResponse;
import com.oblera.spt.tracking.sdk.schema.objects.Device;
import com.oblera.spt.tracking.sdk.util.ApplicationInfo;
import com.oblera.spt.tracking.sdk.util.Preconditions;

import java.util.Queue;

public class EventDispatcherService extends SDKIntentService {

    public static final String DISPATCH_EVENTS = "com.oblera.spt.tracking.sdk.service.DISPATCH_EVENTS";
    public static final String CLEAR_EVENTS = "com.oblera.spt.tracking.sdk.service.CLEAR_EVENTS";
    private static final String TAG = EventDispatcherService.class.getSimpleName();
    /**
     * Gson from SDKGson.createDBGson. It both reads the device out of stored event JSON and writes
     * the replacement device back.
     */
    private static final Gson gson = SDKGson.createDBGson();
    private static final String DEVICE_ATTRIBUTE_NAME = "device";

    /**
     * A failed post discards a row once its stored retry count is above this, that is 5 or more,
     * instead of retrying it.
     */
    private static final int FAIL_COUNT_THRESHOLD = 4;
    private EventDao eventDao;
    private Persistence persistence;

    public EventDispatcherService() {
        super("EventDispatcherService");

        SPTLog.d(TAG, "Creating EventDispatcherService...");

        // With redelivery on, if the process is killed while an intent is being handled, the
        // system restarts the service with that intent, so an interrupted dispatch or clear runs
        // again.
        setIntentRedelivery(true);
    }

    @Override
    public void safeOnHandleIntent(Intent intent) {

        if (Preconditions.isNull(intent, TAG, "Null intent, aborting")
                || Preconditions.isNull(intent.getAction(), TAG, "Null action, aborting")) {
            return;
        }

        // Persistence and the DAO are created on the first intent and reused for later intents
        // while this instance lives. The providers and dispatcher below are rebuilt for every
        // intent.
        if (persistence == null) {
            persistence = new SharedPreferencesPersistence(this);
        }

        if (eventDao == null) {
            eventDao = new EventDaoImpl(this);
        }

        IdentityProvider identityProvider =
                new PersistenceIdentityProvider(persistence);

        ConfigurationProvider configurationProvider = new DefaultConfigurationProvider(persistence);

        EventDispatcher eventDispatcher = new EventDispatcher(this, configurationProvider, identityProvider);

        Config config = configurationProvider.getConfig();
        // A missing config does not stop this path. Only an explicit isEnabled of false clears the
        // store, and it does so for any action because the check runs before the switch.
        if (config != null && !config.isEnabled) {
            eventDao.deleteAll();
            return;
        }

        SPTLog.d(TAG, "onStartCommand " + intent.getAction());
        // AlarmManager adds EXTRA_ALARM_COUNT to intents it delivers. The 0 default covers a start
        // that came from somewhere else.
        SPTLog.d(TAG,"AlarmDebug " + intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, 0));

        switch (intent.getAction()) {
            case DISPATCH_EVENTS:
                eventDispatcher.handleDispatchEvents();
                break;
            case CLEAR_EVENTS:
                eventDao.deleteAll();
                break;

            default:
                SPTLog.d(TAG, "Could not recognize event '" + intent.getAction() + "'");
        }

    }

    /**
     * The device counts as lacking ids when it is absent, has no environment id, or its
     * environment id is the urn prefix followed by nothing or by the text "null".
     */
    private boolean isMissingIds(Device device) {
        return device == null || device.environmentId == null
                || "urn:oblera.com:environment:null".equals(device.environmentId)
                || "urn:oblera.com:environment:".equals(device.environmentId);
    }

    /**
     * A parsed device is reused so its other fields are kept; otherwise one is built from the
     * system. Either way, the environment and JWE ids are overwritten from persistence.
     */
    private JsonObject withUpdatedDevice(JsonObject event, @Nullable Device device) {
        Device newDevice = device != null
                ? device
                : createNewDevice();
        newDevice.environmentId = persistence.readEnvironmentId();
        newDevice.jweIds = persistence.readJweToken();
        // JsonObject.add replaces an existing member with the same name, so the event ends up with
        // a single device entry.
        event.add(DEVICE_ATTRIBUTE_NAME, gson.toJsonTree(newDevice));
        return event;
    }

    @NonNull
    private Device createNewDevice() {
        Device newDevice = Device.getFromSystem();
        newDevice.environmentId = persistence.readEnvironmentId();
        newDevice.jweIds = persistence.readJweToken();
        return newDevice;
    }

    /**
     * Sends DESCHEDULE_DISPATCHING to AlarmSchedulingService as an explicit service intent.
     */
    private void disableAlarms() {

        startService(new Intent(AlarmSchedulingService.DESCHEDULE_DISPATCHING,
                null, this, AlarmSchedulingService.class));

    }

    /**
     * A non-static inner class, so it shares the outer service's eventDao, persistence and gson.
     * Its context is the service itself.
     */
    private class EventDispatcher {

        private Context context;
        private ConfigurationProvider configurationProvider;
        private IdentityProvider identityProvider;

        public EventDispatcher(Context context,
                               ConfigurationProvider configurationProvider,
                               IdentityProvider identityProvider) {
            this.context = context;
            this.configurationProvider = configurationProvider;
            this.identityProvider = identityProvider;


        }

        /**
         * Reads all rows in one query and posts them in queue order. Each post's callback applies
         * that row's outcome to the DAO, so this method changes no rows itself.
         */
        private void dispatchEvents() {
            // We have connectivity, we have configuration
            Config config = configurationProvider.getConfig();

            if (config == null) {
                SPTLog.d(TAG, "No configuration, aborting dispatching");
                return;
            }

            // Built once per dispatch run from the config's datacollector setting and a user agent
            // naming the app, then shared by every row.
            DataCollector dataCollector = new DataCollector(config.datacollector,
                    new UserAgent(ApplicationInfo.getQualifiedAppName(getApplicationContext())));

            // Fetch from database
            DaoResult<Queue<EventRow>> rows = eventDao.findAll();

            // If the query fails, only the exception is logged and the rows are left untouched, so
            // the next DISPATCH_EVENTS reads them again.
            if (rows.isSuccess()) {
                Queue<EventRow> events = rows.getValue();

                for (EventRow event : events) {
                    postEvent(event, dataCollector);
                }
            } else {
                SPTLog.d(TAG, "Error while querying findAll():" + rows.getException());
            }
        }

        private void handleDispatchEvents() {
            if (isReadyToDispatchEvents()) {
                SPTLog.d(TAG, "Ready to dispatch events");
                dispatchEvents();
            } else {
                SPTLog.d(TAG, "Not ready to dispatch events");
            }
        }

        private boolean isReadyToDispatchEvents() {
            // Last check to see that all things are in place
            boolean online = NetworkUtil.isConnected(context);
            // getConfig is called again in dispatchEvents. If it returns null there,
            // dispatchEvents aborts on its own.
            boolean configured = (configurationProvider.getConfig() != null);
            boolean identified = (identityProvider.getIdentity() != null);

            // All three conditions must hold. Online and configured but with no identity yet gives
            // false, so nothing is sent and the rows stay stored.
            boolean ready = online && configured && identified;

            SPTLog.d(TAG, "Checking if ready to dispatch: "
                    + ready + "( online=" + online + ", configured=" + configured + ", identified=" + identified + " )");

            return ready;
        }

        public void postEvent(final EventRow eventRow, DataCollector dataCollector) {

            // Connectivity is checked again for each row. Rows reached after the network drops are
            // skipped and stay stored with their retry counts unchanged.
            if (NetworkUtil.isConnected(EventDispatcherService.this)) {

                dataCollector.postEvent(updateDeviceIds(eventRow.getEvent()), new SDKCallback<JsonObject>() {

                    // A row is undeliverable on an HTTP 400 response, or once its stored retry
                    // count exceeds the threshold, whatever the error. A row that keeps failing
                    // goes through counts 0, 1, 2, 3, 4 and 5, and is deleted on the failure seen
                    // at count 5, after six attempts.
                    private boolean isBadRequest(SDKError error) {
                        return (error.getResponse() != null && error.getResponse().getStatus() == 400)
                            || eventRow.getRetryCount() > FAIL_COUNT_THRESHOLD;
                    }

                    @Override
                    public void failure(SDKError error) {

                        SPTLog.d(TAG, "Failed to send request: " + error.getMessage());

                        if (isBadRequest(error)) {
                            // Discard
                            eventDao.delete(eventRow.getId());
                        } else {
                            //Then update in storage (find in our DB and increase retry count)
                            eventDao.updateRetryCount(eventRow.getId(), eventRow.getRetryCount() + 1);
                        }

                    }

                    @Override
                    public void success(JsonObject object, SDKResponse sdkResult) {
                        // Counts the event in the shared metrics counter, then deletes the row so
                        // a delivered event is not sent again.
                        MetricsCollector.dispatchedEvents.incrementAndGet();
                        SPTLog.d(TAG, "Successfully sent request with status " + sdkResult.getStatus());
                        eventDao.delete(eventRow.getId());
                    }
                });
            } else {
                SPTLog.d(TAG, "Skipped sending event as network went away.");
            }
        }

        /**
         * We need to update any old / outdated data, for instance, device env/jwe id's may be
         * missing or incorrect on offline events.  This will correct them when the event is rolled
         * out later on.
         *
         * If for some reason we have problems updating the device infomartion, we will pass on the
         * original event.
         *
         * @param jsonEventStr - event data
         * @return jsonEventStr - updated or the orignal event data
         */
        public String updateDeviceIds(@NonNull String jsonEventStr) {
            // Malformed JSON makes the parser, or the Device binding, throw JsonSyntaxException.
            // That is a JsonParseException, so the event is caught below and sent exactly as
            // stored.
            Preconditions.checkNotNull(jsonEventStr);
            try {
                JsonObject jsonEvent = new JsonParser().parse(jsonEventStr).getAsJsonObject();
                Device device = gson.fromJson(jsonEvent.get(DEVICE_ATTRIBUTE_NAME), Device.class);
                // Only events whose device lacks ids are rewritten. An environment id of
                // "urn:oblera.com:environment:null" triggers a rewrite, while a valid one keeps
                // the stored device data, JWE ids included.
                if (isMissingIds(device)) {
                    JsonObject newEvent = withUpdatedDevice(jsonEvent, device);
                    jsonEventStr = newEvent.toString();
                }
            } catch (JsonParseException jse) {
                SPTLog.w(TAG, "Unable to update missing device env/jwe id on event, passing as is");
            }
            return jsonEventStr;
        }
    }
}
