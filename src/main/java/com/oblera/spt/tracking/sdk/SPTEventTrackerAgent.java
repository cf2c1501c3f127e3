package com.oblera.spt.tracking.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.oblera.spt.tracking.sdk.configuration.SharedPreferencesPersistence;
import com.oblera.spt.tracking.sdk.database.DaoResult;
import com.oblera.spt.tracking.sdk.database.EventDao;
import com.oblera.spt.tracking.sdk.database.EventDaoImpl;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.metrics.MetricsCollector;
import com.oblera.spt.tracking.sdk.models.DefaultLocationProvider;
import com.oblera.spt.tracking.sdk.models.IdentifiedUser;
import com.oblera.spt.tracking.sdk.models.LocationProvider;
import com.oblera.spt.tracking.sdk.models.TrackingChoice;
import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;
import com.oblera.spt.tracking.sdk.schema.objects.Application;
import com.oblera.spt.tracking.sdk.schema.objects.Device;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;
import com.oblera.spt.tracking.sdk.service.AlarmSchedulingService;
import com.oblera.spt.tracking.sdk.service.EventDispatcherService;
import com.oblera.spt.tracking.sdk.service.IdentityService;
import com.oblera.spt.tracking.sdk.util.ApplicationInfo;
import com.oblera.spt.tracking.sdk.util.FeatureToggles;

import java.util.ArrayList;

/**
 * <p>
 * Holds the tracker state and stores, schedules and dispatches events on behalf of
 * {@link SPTEventTracker}.
 * </p>
 */
public class SPTEventTrackerAgent implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = SPTEventTrackerAgent.class.getSimpleName();

    private final Context context;
    private final Handler handler;
    private final HandlerThread thread;
    private final GoogleApiClient googleApiClient;
    private final LocationProvider locationProvider;
    private final FeatureToggles featureToggles;

    private IdentifiedUser user = null;
    private Application application = null;
    private Organization provider = null;
    private EventBuilder eventBuilder = null;
    private SharedPreferencesPersistence persistence;
    private TrackingChoice applicationTrackingChoice = TrackingChoice.UNKNOWN;

    /**
     * Written only in registerEventTransformer and read in applyEventTransforms, both synchronized
     * on this agent. getEventTransformers hands out this same list without taking that lock.
     */
    private ArrayList<EventTransformer> eventTransformers = new ArrayList<>();
    EventDao eventDao;

    SPTEventTrackerAgent(Context context, FeatureToggles featureToggles) {
        this(context, null, featureToggles);
    }

    SPTEventTrackerAgent(Context context, @Nullable LocationProvider locationProvider,
                         FeatureToggles featureToggles) {
        this.context = context;
        this.featureToggles = featureToggles;
        // Created first because the environment id read below and the tracking-choice lookups all
        // go through it.
        this.persistence = new SharedPreferencesPersistence(context);

        SPTLog.d(TAG, "SPT Event tracker registered for " + ApplicationInfo.getQualifiedAppName(context));

        this.googleApiClient = buildGoogleApiClient();
        // connect() is asynchronous; the callbacks below only log its outcome.
        this.googleApiClient.connect();

        // The default provider needs the API client, so the client is built and connected first.
        this.locationProvider = locationProvider != null ? locationProvider :
                new DefaultLocationProvider(context, googleApiClient);
        eventDao = new EventDaoImpl(context);

        // A single background thread runs posted events one at a time, in posting order. This
        // keeps database writes off the caller's thread.
        thread = new HandlerThread(SPTEventTrackerAgent.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // avoid blocking the main application thread when trying to execute event db write
        handler = new Handler(thread.getLooper());

        application = Application.currentApplication(context);
        provider = new Organization(ApplicationInfo.getQualifiedAppName(context));

        Device device = Device.getFromSystem();
        // The persisted environment id is appended to a fixed URN prefix.
        device.environmentId = "urn:oblera.com:environment:" + this.persistence.readEnvironmentId();

        // Built last because it needs the application, device and provider objects created above.
        eventBuilder = new EventBuilder(this, this.locationProvider, application, device, provider);

        triggerAsyncCisCheck();
    }

    /**
     * Helper method to build the google api client for location
     */
    private synchronized GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    void logEvent(@NonNull final BaseEvent event) {
        // Checked on the caller's thread to drop events early. It is checked again on the handler
        // thread because the choice can change between posting and running.
        if (trackingChoice() == TrackingChoice.DO_NOT_TRACK) {
            SPTLog.d(TAG, "Do-not-track set, discarding event");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // events should only be logged when not do-not-track
                        if (trackingChoice() != TrackingChoice.DO_NOT_TRACK) {
                            postEvent(applyEventTransforms(event));

                            // make sure scheduler service is running when allowed tracking
                            if (trackingChoice() == TrackingChoice.ALLOW_TRACKING) {
                                scheduleDispatchService();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from transformers or storage land here. If the report cannot
                        // be sent, the wrapped exception is rethrown on the handler thread, not to
                        // the caller of logEvent.
                        boolean sent = SPTLog.errorReport(context, TAG, e);
                        if (!sent) {
                            // the error report was not sent, so rethrow to not lose the failure
                            throw new UnhandledTrackingSDKException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the user ID and the persisted user related settings.
     * This should be called if the currently logged in user logs out.
     */
    public void clearUserId() {
        user = null;
        persistence.clearUserRelatedSettings();
    }

    /**
     * <p>
     * Dispatches events to CIS/log readers. Can be triggered at any time.
     * </p>
     *
     */
    void dispatchEvents() {
        // Does not consult the tracking choice; the dispatch request is sent whatever it is.
        Intent intent = new Intent(context, EventDispatcherService.class);
        intent.setAction(EventDispatcherService.DISPATCH_EVENTS);
        context.startService(intent);
    }

    /**
     * Returns the current application tracking choice.
     * @return Tracking choice
     */
    public TrackingChoice getApplicationTrackingChoice() {
        return applicationTrackingChoice;
    }

    /**
     * Provides the number of calls made against CIS.
     * @return the number of attempts to contact CIS
     */
    public long getCisCallCount() {
        return MetricsCollector.cisCallCount.get();
    }

    /**
     * Get an {@link EventBuilder} instance to help build log data.
     * This can be used to manually construct/override data.
     *
     * @return {@link EventBuilder} instance
     */
    public EventBuilder getEventBuilder() {
        return eventBuilder;
    }

    /**
     * @return the list of registered {@link EventTransformer}.
     */
    public ArrayList<EventTransformer> getEventTransformers() {
        return eventTransformers;
    }

    /**
     * Returns the identified user.
     * @return user object or null
     */
    IdentifiedUser getUserId() {
        return user;
    }

    @Override
    public void onConnected(Bundle bundle) {
        SPTLog.d(TAG, "Connected to Google API client");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        SPTLog.d(TAG, "Failed to connect to Google API client: " + connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int reason) {
        SPTLog.d(TAG, "Connection to Google API client suspended");
    }

    /**
     * Registers an EventTransformer.
     * <p>
     * An EventTransformer can be promised to get calls to its
     * {@link EventTransformer#transformEvent(BaseEvent)}
     * function if the transformer has been successfully registered with this method.
     * It will be called in the registration order.
     * </p>
     * <p>
     * Registering an EventTransformer whose class has already been registered will not have
     * any effect.
     * </p>
     *
     * @param eventTransformer the EventTransformer to be registered.
     */
    public synchronized void registerEventTransformer(EventTransformer eventTransformer) {
        boolean exists = false;
        // Comparison is by class name, so the first registered instance of a class wins. Later
        // instances are dropped even if configured differently.
        String className = eventTransformer.getClass().getName();

        for (int i = 0; i < eventTransformers.size(); i++) {
            EventTransformer existingTransformer = eventTransformers.get(i);
            if (existingTransformer.getClass().getName().equals(className)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            eventTransformers.add(eventTransformer);
        }
    }

    /**
     * Sets the tracking choice for the application.
     * Please see {@link TrackingChoice} for details.
     * @param trackingChoice tracking choice to set
     */
    public void setApplicationTrackingChoice(TrackingChoice trackingChoice) {
        applicationTrackingChoice = trackingChoice;
        updateDispatcherService(trackingChoice);
    }

    /**
     * Sets a user as the active user.
     *
     * Example usage:
     * <ul>
     *     <li>FB Login<br/>
     *          setUserId("123456","facebook")
     *     </li>
     *
     *     <li>Google Login<br/>
     *          setUserId("987654","google")
     *     </li>
     * </ul>
     *
     * @param userId       the user's ID
     * @param loginSystem  the login system of the user, for example facebook/google.
     */
    public void setUserId(@NonNull String userId, @NonNull String loginSystem) {
        user = new IdentifiedUser(userId, loginSystem);
        persistence.writeUserId(user.toUrn());
        persistence.invalidate();
    }

    /**
     * This method will return the current tracking choice derived from the explicitly set
     * tracking choice and the persisted CIS settings.
     *
     * @return tracking choice to apply.
     */
    public TrackingChoice trackingChoice() {
        // With this toggle the persisted remote setting is ignored, and no identity check is
        // started.
        if (featureToggles.disregardCisOptoutState) {
            return applicationTrackingChoice;
        }

        // Started on every call, and logEvent calls this up to three times per event. The result
        // below uses the value persisted so far, not the outcome of this check.
        triggerAsyncCisCheck();

        final boolean explicitOptIn = applicationTrackingChoice == TrackingChoice.ALLOW_TRACKING;
        final boolean explicitOptOut = applicationTrackingChoice == TrackingChoice.DO_NOT_TRACK;

        String doTracking = persistence.readDoTracking();
        // Only "true" or "false", in any letter case, count. Null or any other value leaves the
        // remote side undecided.
        final boolean remoteOptIn = "true".equalsIgnoreCase(doTracking);
        final boolean remoteOptOut = "false".equalsIgnoreCase(doTracking);

        // An opt-out from either side wins. For example, explicit ALLOW_TRACKING with remote
        // "false" gives DO_NOT_TRACK, while UNKNOWN with remote "true" gives ALLOW_TRACKING.
        if (explicitOptOut || remoteOptOut) {
            return TrackingChoice.DO_NOT_TRACK;
        } else if (explicitOptIn || remoteOptIn) {
            return TrackingChoice.ALLOW_TRACKING;
        }

        return TrackingChoice.UNKNOWN;
    }

    /**
     * Applies registered transformers to the event.
     *
     * @param event event to transform
     */
    synchronized BaseEvent applyEventTransforms(BaseEvent event) {
        // call the first transformer with the unmodified event,
        // then call the rest of the transformer in order with the transformed event.
        // if one of the transformer returned null, we will pass the value we last had
        for (int i = 0; i < eventTransformers.size(); i++) {
            // A null result keeps the previous event, so a transformer cannot drop an event this
            // way. An exception aborts the chain, and the event is not stored.
            BaseEvent e = eventTransformers.get(i).transformEvent(event);
            if (e != null) {
                event = e;
            }
        }
        return event;
    }

    /**
     * Schedules or cancels event dispatching according to the tracking choice.
     * @param trackingChoice tracking choice to apply
     */
    private void updateDispatcherService(TrackingChoice trackingChoice) {
        switch (trackingChoice) {
            case ALLOW_TRACKING:
                scheduleDispatchService();
                break;
            case DO_NOT_TRACK:
                // Dispatching is descheduled before stored events are cleared. Both are service
                // requests that return immediately.
                disableDispatchService();
                clearEvents();
                break;
            case UNKNOWN:
                SPTLog.d(TAG, "Not scheduling service, as tracking choice is unknown");
                break;
            default:
                SPTLog.d(TAG, "Unrecoginzed trackingChoice:" + trackingChoice);
        }
    }

    private void clearEvents() {
        Intent intent = new Intent(context, EventDispatcherService.class);
        intent.setAction(EventDispatcherService.CLEAR_EVENTS);
        context.startService(intent);
    }

    private void disableDispatchService() {
        Intent intent = new Intent(context, AlarmSchedulingService.class);
        intent.setAction(AlarmSchedulingService.DESCHEDULE_DISPATCHING);
        context.startService(intent);
    }

    /**
     * Write the event into the local event store.
     *
     * @param event event to store
     */
    private void postEvent(BaseEvent event) {
        // A failed save is only logged; the event is not retried and is lost.
        DaoResult result = eventDao.save(event);
        if (result.isSuccess()) {
            MetricsCollector.eventsCount.incrementAndGet();
        } else {
            SPTLog.e(TAG, "Failed to store event;" + result.getException());
        }
    }

    private void triggerAsyncCisCheck() {
        Intent intent = new Intent(context, IdentityService.class);
        // Literal action string; it has to match what IdentityService handles.
        intent.setAction("com.oblera.spt.tracking.sdk.service.IdentityService.REQUEST_IDENTIFY");
        context.startService(intent);
    }

    /**
     * Command dispatch service to schedule.
     */
    void scheduleDispatchService() {
        Intent intent = new Intent(context, AlarmSchedulingService.class);
        intent.setAction(AlarmSchedulingService.SCHEDULE_DISPATCHING);
        context.startService(intent);
    }
}
