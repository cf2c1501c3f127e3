package com.oblera.spt.tracking.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.LocationProvider;
import com.oblera.spt.tracking.sdk.models.TrackingChoice;
import com.oblera.spt.tracking.sdk.receivers.ConnectivityReceiver;
import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.events.BaseEvent;
import com.oblera.spt.tracking.sdk.schema.events.EngagementEvent;
import com.oblera.spt.tracking.sdk.schema.events.TrackerEvent;
import com.oblera.spt.tracking.sdk.schema.objects.Actor;
import com.oblera.spt.tracking.sdk.schema.objects.Article;
import com.oblera.spt.tracking.sdk.schema.objects.BaseContent;
import com.oblera.spt.tracking.sdk.schema.objects.ClassifiedAd;
import com.oblera.spt.tracking.sdk.schema.objects.Confirmation;
import com.oblera.spt.tracking.sdk.schema.objects.Content;
import com.oblera.spt.tracking.sdk.schema.objects.Form;
import com.oblera.spt.tracking.sdk.schema.objects.Listing;
import com.oblera.spt.tracking.sdk.schema.objects.ListingFilter;
import com.oblera.spt.tracking.sdk.schema.objects.NotificationContent;
import com.oblera.spt.tracking.sdk.schema.objects.SchemaObject;
import com.oblera.spt.tracking.sdk.util.FeatureToggles;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Main class to aid in constructing and emitting event data.
 * This class is to be used as the public interface for the library, and is a pass-through for all
 * the non-static methods of {@link SPTEventTrackerAgent}.
 * Refer to {@link SPTEventTrackerAgent} for documentation for the non-static methods.
 * </p>
 */
public final class SPTEventTracker {
    private static final String TAG = SPTEventTracker.class.getSimpleName();
    /**
     * Null until the first init call. Every public entry point except init and getAgent passes
     * checkAndFailIfNotInitialized before using it.
     */
    private static SPTEventTrackerAgent agent;

    /**
     * Only static members are used, so no instances are created.
     */
    private SPTEventTracker() {}

    /**
     * Clears the user ID and the persisted user related settings.
     * This should be called if the currently logged in user logs out.
     * Throws a runtime exception if the SPT Tracking SDK is not initialized.
     */
    public static void clearUserId() {
        checkAndFailIfNotInitialized();
        agent.clearUserId();
    }

    /**
     * <p>
     * Dispatches events to CIS/log readers. Can be triggered at any time.
     * </p>
     *
     * <p>
     * Throws a runtime exception if the SPT Tracking SDK is not initialized.
     * </p>
     */
    public static void dispatchEvents() {
        checkAndFailIfNotInitialized();
        agent.dispatchEvents();
    }

    /**
     * Returns the agent backing the tracker.
     *
     * @return An {@link SPTEventTrackerAgent} instance, or null if the tracker is not initialized.
     */
    public static SPTEventTrackerAgent getAgent() {
        return agent;
    }

    /**
     * Gets the current application tracking choice
     * @return tracking choice
     */
    public static TrackingChoice getApplicationTrackingChoice() {
        // Returns the choice set through setApplicationTrackingChoice, not the effective one. The
        // effective choice also folds in the persisted remote setting; see
        // SPTEventTrackerAgent.trackingChoice.
        checkAndFailIfNotInitialized();
        return agent.getApplicationTrackingChoice();
    }

    /**
     * Get an {@link EventBuilder} instance to help build log data.
     * This can be used to manually construct/override data.
     * Throws a runtime exception if the SPT Tracking SDK is not initialized.
     *
     * @return {@link EventBuilder} instance
     */
    public static EventBuilder getEventBuilder() {
        checkAndFailIfNotInitialized();
        return agent.getEventBuilder();
    }

    /**
     * Initializes the tracker.
     *
     * @param context   Application context
     * @param debugMode Enable debug mode for this instance
     */
    public static void init(final Context context, final boolean debugMode) {
        // Passes a null provider through the four-argument overload, so the agent falls back to
        // its default location provider.
        init(context, debugMode, FeatureToggles.getDefault());
    }

    /**
     * Initializes the tracker.
     *
     * @param context   Application context
     * @param debugMode Enable debug mode for this instance
     * @param provider  Location provider, or null for the default one
     * @param toggles   Feature toggle configs
     */
    public static void init(@NonNull final Context context, final boolean debugMode, @Nullable
                     final LocationProvider provider, final FeatureToggles toggles) {
        // Debug mode is applied first, even when the call then fails on a null context, so logging
        // during agent construction already follows the requested level.
        SPTLog.setDebugMode(debugMode);

        // The NonNull annotation is not enforced at runtime, hence the explicit check.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Runs before the agent is built. A build with stripped or renamed classes then fails here
        // at startup, not later on a background thread when events are written or sent.
        detectBadProguardSettings();
        // An existing agent is kept unless reInstantiateAgent is set, so otherwise a second init
        // with a different provider or toggles has no effect. Once an agent exists the toggles are
        // dereferenced here, so they must be non-null.
        if (agent == null || toggles.reInstantiateAgent) {
            agent = new SPTEventTrackerAgent(context, provider, toggles);
        }
        // Runs on every init, including when the existing agent is kept.
        enableBroadcastReceiver(context);
    }

    /**
     * Initializes the tracker.
     *
     * @param context   Application context
     * @param debugMode Enable debug mode for this instance
     * @param toggles   Feature toggle configs
     */
    public static void init(@NonNull final Context context, final boolean debugMode, final FeatureToggles
            toggles) {
        init(context, debugMode, null, toggles);
    }

    /**
     * Check whether SPT sdk has been initialized.
     * @return true if initialized, false otherwise.
     */
    static boolean isInitialized() {
        return agent != null;
    }

    /**
     * Invoke this method when the application is launched.
     * <p>In case of an Android application this can be done in a custom Application class
     * that overrides {@link android.app.Application} and its onCreate() method.</p>
     */
    public static void logAppLaunch() {
        // Each getEventBuilder call repeats the initialization check, so this throws
        // IllegalStateException before init.
        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.LAUNCH);
        event.object = getEventBuilder().getApplication();
        logEvent(event);
    }

    /**
     * Logs a view of a article/news event.
     *
     * @param id       unique identifier for the article being viewed
     * @param category identifier for the category (or section in the publication)
     * @param tags     set of unique tags
     * @param authors  author URNs
     */
    public static void logArticleView(String id, String category, List<String> tags,
                                      List<String> authors) {
        // Body and publication date default to empty strings, and custom fields to null.
        logArticleView(id, category, tags, authors, "",
                "", null);
    }

    /**
     * Logs a view of a article/news event.
     *
     * @param id              unique ID of the article
     * @param category        identifier for the category (or section in the publication)
     * @param tags            set of unique tags
     * @param authors         author URNs
     * @param body            the actual body of the article
     * @param publicationDate ISO8601 formatted date for the publication date of the article
     * @param customFields    any custom fields needed in the object, but not supported in official specification
     */
    public static void logArticleView(String id, String category, List<String> tags,
                                      List<String> authors, String body, String publicationDate,
                                      HashMap<String, Object> customFields) {

        Article article = new Article(id);
        article.category = category;
        article.tags = tags;
        article.authors = authors;
        article.body = body;
        article.publicationDate = publicationDate;
        article.customFields = customFields;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = article;
        logEvent(event);
    }

    /**
     * Logs a view of a classified ad object.
     *
     * @param id                unique ID of the ad
     * @param category          category of the ad
     * @param title             title of the ad
     * @param adType            type of the ad (eg. SELL), see {@link com.oblera.spt.tracking.sdk.schema.objects.ClassifiedAd.AdType} for options
     * @param objects the classified item(s) of the ad
     */
    public static void logClassifiedAdView(String id, String category, String title,
                                           ClassifiedAd.AdType adType, List<SchemaObject> objects) {
        // The short form sends a price of 0.0, not null. Currency and publication date are empty,
        // and there is no publisher, publisher type or custom fields.
        logClassifiedAdView(id, category, title, adType, objects, (float) 0.0, "", null,
                null, "", null);
    }

    /**
     * Logs a view of a classified ad object.
     *
     * @param id                unique ID of the ad
     * @param category          category of the ad
     * @param title             title of the ad
     * @param adType            type of the ad (eg. SELL), see {@link com.oblera.spt.tracking.sdk.schema.objects.ClassifiedAd.AdType} for options
     * @param objects           the classified item(s) of the ad
     * @param price             price in monetary value
     * @param currency          currency used for the price (e.g. NOK)
     * @param publisher         Actor object that represents the publisher of this classified
     * @param publisherType     selection of the following: {Private, Dealer, Store}
     * @param publicationDate   ISO8601 formatted date for when the object was published
     * @param customFields      any custom fields needed in the object, but not supported in official specification
     */
    public static void logClassifiedAdView(String id, String category, String title, ClassifiedAd.AdType adType,
                                           List<SchemaObject> objects, Float price, String currency,
                                           Actor publisher, ClassifiedAd.PublisherType publisherType,
                                           String publicationDate, HashMap<String, Object> customFields) {

        ClassifiedAd ad = new ClassifiedAd(id, category);
        ad.adType = adType;
        ad.title = title;
        ad.publicationDate = publicationDate;
        ad.price = price;
        ad.currency = currency;
        ad.items = objects;
        ad.publisher = publisher;
        ad.publisherType = publisherType;
        ad.customFields = customFields;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = ad;
        logEvent(event);
    }

    /**
     * Logs a view of a confirmation content object.
     *
     * @param id       unique ID of the confirmed content
     * @param category category of the confirmed content
     */
    public static void logConfirmationView(String id, String category) {
        // Defaults to an empty action with no items or custom fields.
        logConfirmationView(id, category, "", null, null);
    }

    /**
     * Logs a view of a confirmation content object.
     *
     * @param id           unique ID of the confirmed content
     * @param category     category of the confirmed content
     * @param action       name of action that was performed on the content
     * @param items         collection of objects of the confirmed content
     * @param customFields any custom fields needed in the object, but not supported in official specification
     */
    public static void logConfirmationView(String id, String category, String action,
                                           List<BaseContent> items, HashMap<String, Object> customFields) {
        Confirmation confirmation = new Confirmation(id);
        confirmation.category = category;
        confirmation.action = action;
        confirmation.items = items;
        confirmation.customFields = customFields;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = confirmation;
        logEvent(event);
    }

    /**
     * Logs a view of a content object.
     *
     * @param id       the object ID
     * @param category the category name, to allow for grouping of objects
     */
    public static void logContentView(String id, String category) {
        logContentView(id, category, null);
    }

    /**
     * Logs a view of a content object.
     *
     * @param id           the object ID
     * @param category     the category name, to allow for grouping of objects
     * @param customFields any custom fields needed in the object, but not supported in official specification
     */
    public static void logContentView(String id, String category,
                                      HashMap<String, Object> customFields) {
        Content content = new Content(id);
        content.category = category;
        content.customFields = customFields;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = content;
        logEvent(event);
    }

    /**
     * Logs an engagement event.
     * This should be used to differentiate against regular views on the same object (ie. video view
     * vs. video playback)
     *
     * @param action the {@link com.oblera.spt.tracking.sdk.schema.events.EngagementEvent.Action} engaged in
     *               the object itself or another object on this one.
     * @param object the object of engagement
     * @param origin reference to the object in which an engagement event with action against the object happened.
     */
    public static void logEngagementEvent(EngagementEvent.Action action, Content object,
                                          Content origin) {
        // Duration and scroll position are left null.
        logEngagementEvent(action, null, null, object, origin);
    }

    /**
     * Logs an engagement event.
     * This should be used to differentiate against regular views on the same object (ie. video view
     * vs. video playback)
     *
     * @param action the {@link com.oblera.spt.tracking.sdk.schema.events.EngagementEvent.Action} engaged in
     * @param duration duration of engagement
     * @param scrollPosition scroll position of engaged element
     * @param object the object of engagement
     * @param origin reference to the object in which an engagement event with action against the object happened.
     */
    public static void logEngagementEvent(EngagementEvent.Action action, Integer duration,
                                          Integer scrollPosition, Content object, Content origin) {
        // Prepared as an engagement event rather than a view event, so it stays separate from
        // views of the same object.
        EngagementEvent event = getEventBuilder().prepareEngagementEvent();
        event.action = action;
        event.duration = duration;
        event.scrollPosition = scrollPosition;
        event.object = object;
        event.origin = origin;
        logEvent(event);
    }

    /**
     * Logs an event.
     * <p>Note: {@link TrackerEvent} is the new way of catching events.</p>
     *
     * @param type    the event type
     * @param message the event message
     * @deprecated Use {@link #logEvent(BaseEvent)} instead with an appropriate {@link TrackerEvent}
     * object.
     */
    @Deprecated
    public static void logEvent(EventType type, String message) {
        // The message is the only payload; no object is set.
        TrackerEvent event = getEventBuilder().prepareTrackerEvent(type);
        event.message = message;
        logEvent(event);
    }

    /**
     * Logs a BaseEvent object to the local database. This method is the primary way of sending new
     * events to be caught.
     *
     * @param event BaseEvent object, this can be {@link TrackerEvent} or {@link EngagementEvent}
     */
    public static void logEvent(BaseEvent event) {
        // Passing the check only means an agent exists. The agent may still drop the event under
        // do-not-track, and storing happens later on its background thread, so storage errors
        // never reach this caller.
        checkAndFailIfNotInitialized();
        agent.logEvent(event);
    }

    /**
     * Logs a view of a form content object.
     *
     * @param id       unique ID of the form
     * @param category category of the form
     */
    public static void logFormView(String id, String category) {
        logFormView(id, category, "", null, null);
    }

    /**
     * Logs a view of a form content object.
     *
     * @param id           unique ID of the form
     * @param category     category of the form
     * @param action       the action of the form
     * @param item         classified item that is being reported
     * @param customFields any custom fields needed in the object, but not supported in official specification
     */
    public static void logFormView(String id, String category, String action, BaseContent item,
                                   HashMap<String, Object> customFields) {
        Form form = new Form(id);
        form.category = category;
        form.action = action;
        form.item = item;
        form.customFields = customFields;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = form;
        logEvent(event);
    }

    /**
     * Logs a view of a listing event.
     *
     * @param id       unique ID of the listing
     * @param category identifier for the category (or section in the publication)
     * @param filters  list of filter parameters to be used to search for the listing in the object database
     * @param items    list of {@link Content} objects in the listing
     */
    public static void logListingView(String id, String category, List<Content> items,
                                      ListingFilter filters) {
        logListingView(id, category, items, filters, null);
    }

    /**
     * Logs a view of a listing event.
     *
     * @param id           unique ID of the listing
     * @param category     identifier for the category (or section in the publication)
     * @param filters      list of filter parameters to be used to search for the listing in the object database
     * @param items        list of {@link Content} objects in the listing
     * @param customFields any custom fields needed in the object, but not supported in official specification
     */
    public static void logListingView(String id, String category, List<Content> items,
                                      ListingFilter filters,
                                      HashMap<String, Object> customFields) {
        Listing listing = new Listing(id);
        listing.category = category;
        listing.items = items;
        listing.customFields = customFields;
        listing.filters = filters;

        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.VIEW);
        event.object = listing;
        logEvent(event);
    }

    public static void logNotificationReceived(String id, String sourceId) {
        TrackerEvent event = getEventBuilder().prepareTrackerEvent(EventType.NOTIFICATION);
        event.object = new NotificationContent(id);
        // Fully qualified so it refers to the schema class and not java.lang.System, which every
        // Java file imports implicitly.
        event.actor = new com.oblera.spt.tracking.sdk.schema.objects.System(sourceId);
        logEvent(event);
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
    public static void registerEventTransformer(EventTransformer eventTransformer) {
        // Duplicates are detected by class name, so a second instance of an already registered
        // class is ignored.
        checkAndFailIfNotInitialized();
        agent.registerEventTransformer(eventTransformer);
    }

    /**
     * Sets the tracking choice for the application.
     * Please see {@link TrackingChoice} for details.
     * @param trackingChoice tracking choice to set
     */
    public static void setApplicationTrackingChoice(TrackingChoice trackingChoice) {
        checkAndFailIfNotInitialized();
        agent.setApplicationTrackingChoice(trackingChoice);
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
     * @param loginSystem  the login system of the user, see {@link LoginSystem} for common values
     */
    public static void setUserId(@NonNull String userId, @NonNull String loginSystem) {
        checkAndFailIfNotInitialized();
        agent.setUserId(userId,loginSystem);
    }

    /**
     * Fails if ProGuard has stripped or renamed classes the SDK needs.
     */
    private static void detectBadProguardSettings() {
        // These strings must match the real fully qualified class names. Renaming or moving one of
        // these classes without updating this list makes every init throw.
        String[] classNames = {
                "com.oblera.spt.tracking.sdk.schema.objects.Application",
                "com.oblera.spt.tracking.sdk.schema.objects.SchemaObject",
                "com.oblera.spt.tracking.sdk.schema.objects.Organization",
                "com.oblera.spt.tracking.sdk.schema.events.BaseEvent",
                "com.oblera.spt.tracking.sdk.rest.service.CISService",
                "com.oblera.spt.tracking.sdk.rest.service.retrofit1.Retrofit1CISService",
                "com.oblera.spt.tracking.sdk.rest.service.retrofit2.Retrofit2CISService",
                "com.oblera.spt.tracking.sdk.configuration.Config"
                }; // list classes to detect
        try {
            for (String cName: classNames) {
                // Class.forName also loads and initializes each class, so their static
                // initializers run here.
                Class.forName(cName); // to detect if there are bad proguard settings for classes
            }
        } catch (ClassNotFoundException exception) {
            // Wrapped in an unchecked exception so init declares no checked exceptions. The first
            // missing class aborts init before any agent is created.
            throw new RuntimeException("Bad proguard configuration of Pulse Tracking SDK detected - see README", exception);
        }
    }
    /**
     * Throws if the tracker has not been initialized.
     */
    private static void checkAndFailIfNotInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Tracker must be initialized before use.");
        }
    }

    private static void enableBroadcastReceiver(Context context){
        // make sure the connectivity receiver is enabled
        PackageManager pm = context.getPackageManager();
        // Without a PackageManager the receiver is left as it is, and init still completes.
        if (pm == null ) {
            SPTLog.e(TAG,"Encountered null PackageManager when trying to enable BroadcastReceiver!");
        } else {
            ComponentName componentName = new ComponentName(context, ConnectivityReceiver.class);
            int state = pm.getComponentEnabledSetting(componentName);

            SPTLog.d(TAG, "BroadcastReceiver enabled flag is :" + state);

            // Any state other than explicitly enabled is overwritten with an explicit enabled
            // state. That includes the manifest default.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // DONT_KILL_APP stops the system from killing the host app when the component
                // state changes.
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                SPTLog.d(TAG, "BroadcastReceiver enabled was set:" + pm.getComponentEnabledSetting(componentName));
            }
        }

    }

    /**
     * This class holds the constants associated with different login systems.
     */
    public static class LoginSystem {
        /**
         * Plain strings for the loginSystem argument of setUserId; that method accepts any other
         * string as well.
         */
        public static final String SCH_IDENTITY_NEXT = "id.nx";
        public static final String SPID_NO = "spid.no";
        public static final String SPID_SE = "spid.se";
        public static final String FACEBOOK = "facebook";
        public static final String GOOGLE = "google";
        public static final String TWITTER = "twitter";
        public static final String YAHOO = "yahoo";
        public static final String TEST_SPT_SDK = "spt-sdk-test";
    }
}
