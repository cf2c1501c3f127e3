/*
 * Builds tracking events pre-filled with shared context from the dependencies given to the
 * constructor. Each prepare method creates an event of its kind for the configured provider
 * organization and then calls populateDefaults. That call attaches the device, a new tracker, the
 * current location when one is available, and an actor. The actor carries the application's user
 * agent and, when the agent reports an identified user, that user's URN.
 */
package com.oblera.spt.tracking.sdk;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.models.IdentifiedUser;
import com.oblera.spt.tracking.sdk.models.LocationProvider;
import com.oblera.spt.tracking.sdk.models.SDKLocation;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.events.EngagementEvent;
import com.oblera.spt.tracking.sdk.schema.events.ErrorReport;
import com.oblera.spt.tracking.sdk.schema.events.TrackerEvent;
import com.oblera.spt.tracking.sdk.schema.objects.Application;
import com.oblera.spt.tracking.sdk.schema.objects.Device;
import com.oblera.spt.tracking.sdk.schema.objects.GeoCoordinates;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;
import com.oblera.spt.tracking.sdk.schema.objects.Person;
import com.oblera.spt.tracking.sdk.schema.objects.Tracker;

public class EventBuilder {
  private SPTEventTrackerAgent agent;
  private LocationProvider locationProvider;
  private Application application;
  private Device device = Device.getFromSystem();
  private Organization provider;

  public EventBuilder(SPTEventTrackerAgent agent,
                      LocationProvider locationProvider,
                      Application application,
                      Device device,
                      Organization provider) {
    this.agent = agent;
    this.locationProvider = locationProvider;
    this.application = application;
    this.device = device;
    this.provider = provider;
  }

  public Application getApplication() {
    return application;
  }

  public Device getDevice() {
    return device;
  }

  public LocationProvider getLocationProvider() {
    return locationProvider;
  }

  public Organization getProvider() {
    return provider;
  }

  /**
   * Overwrites device, tracker and actor on the given event; location is only assigned when the
   * provider returns one, so any location already on the event is kept otherwise.
   */
  public void populateDefaults(TrackerEvent event) {
    event.device = device;
    event.tracker = new Tracker();
    // Location is queried on every call, so each event reflects where the device was when the
    // event was prepared, not when the builder was created.
    SDKLocation locationData = locationProvider.getLocation();
    if (locationData != null) {
      event.location = GeoCoordinates.createFromLocation(locationData);
    }
    Person actor = new Person("");
    actor.sptUserAgent = (new UserAgent(application.getId()).toString());
    IdentifiedUser sptUser = agent.getUserId();
    // Without an identified user the actor keeps the id passed to its constructor and sptUserId is
    // not set.
    if (sptUser != null) {
      actor.id = sptUser.toUrn();
      // Both fields end up holding the same URN string.
      actor.sptUserId = actor.id;
    }
    event.actor = actor;
  }

  public EngagementEvent prepareEngagementEvent() {
    EngagementEvent event = new EngagementEvent(provider);
    populateDefaults(event);
    return event;
  }

  public ErrorReport prepareErrorReport() {
    ErrorReport event = new ErrorReport(provider);
    populateDefaults(event);
    return event;
  }

  /**
   * Unlike the two methods above, the event type is chosen by the caller rather than fixed by the
   * event class.
   */
  public TrackerEvent prepareTrackerEvent(@NonNull EventType type) {
    TrackerEvent event = new TrackerEvent(type, provider);
    populateDefaults(event);
    return event;
  }
}
