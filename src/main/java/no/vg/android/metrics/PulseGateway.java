/*
 * Wraps a tracking SDK's static event tracker. init starts the tracker, stores the geolocation
 * flag and the application object, applies the user id and tracking choice, and logs the result.
 * The logEvent overloads, logEngagementEvent and logAppLaunch build an event from the tracker's
 * builder, attach the content and hand it to prepareAndLog, which drops the location when
 * geolocation is off before sending. enableTracking, disableTracking and setAllowGeoLocation
 * change that state later. Exceptions from init, the TrackerEvent logEvent overload and
 * logAppLaunch are reported through the log wrapper, not thrown.
 */
package no.vg.android.metrics;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.oblera.spt.tracking.sdk.SPTEventTracker;
import com.oblera.spt.tracking.sdk.models.TrackingChoice;
import com.oblera.spt.tracking.sdk.schema.EventType;
import com.oblera.spt.tracking.sdk.schema.events.EngagementEvent;
import com.oblera.spt.tracking.sdk.schema.events.TrackerEvent;
import com.oblera.spt.tracking.sdk.schema.objects.Actor;
import com.oblera.spt.tracking.sdk.schema.objects.Application;
import com.oblera.spt.tracking.sdk.schema.objects.Content;

import no.vg.android.logging.TaggedLogWrapper;
import no.vg.android.os.AsyncHelper;

public class PulseGateway
{
	private static final String TAG = "VG-Pulse";

	/**
	 * Set in init from the application context and used as the object of launch events, so
	 * logAppLaunch relies on init having run.
	 */
	private Application mAppObject;
	private boolean mAllowGeoLocation;
	private TaggedLogWrapper mLog;
	
	public PulseGateway(TaggedLogWrapper log)
	{
		mLog = log;
	}
	
	public void init(Context appContext, @Nullable String userId, boolean isDebug, TrackingChoice initialTrackingChoice, final boolean allowGeoLocation)
	{
		try
		{
			mLog.dt(TAG, "init. UserId: %s, isDebug: %s, client tracking: %s, geo on: %s", userId, isDebug, initialTrackingChoice, allowGeoLocation);

			SPTEventTracker.init(appContext, isDebug);
			mAllowGeoLocation = allowGeoLocation;
			mAppObject = Application.currentApplication(appContext);

			setSpidUserId(userId);
			setTrackingChoice(initialTrackingChoice);
			// The combined choice is logged now and again on a timer 2000 ms later, so the debug
			// log shows the state at init and after that delay.
			logTrackingChoice();
			AsyncHelper.scheduleTimerDelayed(() -> logTrackingChoice(), 2000);
		}
		catch (Exception ex)
		{
			// Errors from the tracking library are reported, not rethrown
			mLog.reportException(ex);
		}
	}
	
	public void logEvent(final EventType eventType, final Content content)
	{
		logEvent(eventType, content, null);
	}
	
	public void logEvent(final EventType eventType, final Content content, @Nullable Actor actor)
	{
		TrackerEvent event = SPTEventTracker.getEventBuilder().prepareTrackerEvent(eventType);
		logEvent(event, content, actor);
	}

	/**
	 * Duration and scroll position may be null and are copied onto the event as given.
	 */
	public void logEngagementEvent(final EngagementEvent.Action action, final Content content, @Nullable Integer duration, @Nullable Integer scrollPosition, @Nullable Actor actor)
	{
		EngagementEvent event = SPTEventTracker.getEventBuilder().prepareEngagementEvent();
		event.action = action;
		event.duration = duration;
		event.scrollPosition = scrollPosition;
		logEvent(event, content, actor);
	}
	
	public void logEvent(final TrackerEvent event, final Content content, @Nullable Actor actor)
	{
		try
		{
			// A null actor leaves whatever actor the builder already put on the event.
			if (actor != null)
			{
				event.actor = actor;
			}
			event.object = content;
			prepareAndLog(event);
		}
		catch (Exception ex)
		{
			mLog.reportException(ex);
		}
	}
	
	public void logAppLaunch()
	{
		try
		{
			logTrackingChoice();
			TrackerEvent event = SPTEventTracker.getEventBuilder().prepareTrackerEvent(EventType.LAUNCH);
			event.object = mAppObject;
			prepareAndLog(event);
		}
		catch (Exception ex)
		{
			mLog.reportException(ex);
		}
	}
	
	protected void prepareAndLog(final TrackerEvent event)
	{
		// Every send path goes through here, launch events included, so with geolocation off no
		// event keeps a location.
		if (!mAllowGeoLocation)
		{
			event.location = null;
		}
		SPTEventTracker.logEvent(event);
		mLog.dt(TAG, "Logged event %s. GeoLocation: %s, Object: %s", event.type, event.location, event.object);
	}

	public void disableTracking()
	{
		// Both disableTracking and enableTracking set the choice first, then the user id, then log
		// the combined state.
		setTrackingChoice(TrackingChoice.DO_NOT_TRACK);
		setSpidUserId(null);
		logTrackingChoice();
	}

	public void enableTracking(@Nullable String userId)
	{
		setTrackingChoice(TrackingChoice.ALLOW_TRACKING);
		setSpidUserId(userId);
		logTrackingChoice();
	}

	public void setAllowGeoLocation(final boolean allowGeoLocation)
	{
		mAllowGeoLocation = allowGeoLocation;
		logTrackingChoice();
	}

	private void setTrackingChoice(TrackingChoice trackingChoice)
	{
		mLog.dt(TAG, "Setting tracking choice: %s", trackingChoice);
		SPTEventTracker.setApplicationTrackingChoice(trackingChoice);
	}

    @VisibleForTesting
	public TrackingChoice getTrackingChoice()
	{
		return SPTEventTracker.getApplicationTrackingChoice();
	}

	final void logTrackingChoice()
	{
		mLog.dt(TAG, "Tracking choice client/server/geopos: %s/%s/%s", getTrackingChoice(), SPTEventTracker.getAgent().trackingChoice(), mAllowGeoLocation);
	}

	public void clearSpidUserId()
	{
		setSpidUserId(null);
	}

	public void setSpidUserId(@Nullable String userId)
	{
		// Null and empty strings both clear the id, so passing "" acts like clearUserId; any other
		// value is set under the fixed namespace string below.
		if (userId == null || "".equals(userId))
		{
			mLog.dt(TAG, "Clearing userId");
			SPTEventTracker.clearUserId();
		}
		else
		{
			mLog.dt(TAG, "Setting userId: " + userId);
			SPTEventTracker.setUserId("spid.no", userId);
		}
	}
}
