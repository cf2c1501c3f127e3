/*
 * Turns app events received on the event bus into Xiti analytics hits. Activation becomes a page
 * view and tab selection a navigation click, while location results and answers to the location
 * permission dialog become action clicks. Each constructor registers the instance on the bus, so
 * it receives events as soon as it is built. logEvent lets callers send their own action clicks,
 * with the label parts joined by ::.
 */
package no.vg.android.pent.metrics;

import android.Manifest;
import android.support.annotation.Nullable;

import com.squareup.otto.Subscribe;

import no.vg.android.location.LocationReceivedEvent;
import no.vg.android.location.LocationServiceErrorEvent;
import no.vg.android.logging.LogWrapper;
import no.vg.android.metrics.enums.ClickType;
import no.vg.android.os.PermissionWrapper;
import no.vg.android.otto.ImprovedEventBus;
import no.vg.android.pent.Container;
import no.vg.android.pent.events.AppActivatedEvent;
import no.vg.android.pent.events.TabSelectedEvent;

public class PentXitiLogger {
	// Site variable ID for push enabled status
	private static final String PushEnabledSiteVarId = "1";

	private PentXitiGateway mGateway;
	private ImprovedEventBus mEventBus;

	public PentXitiLogger(LogWrapper logger, ImprovedEventBus eventBus) {
		mGateway = new PentXitiGateway(logger);
		mEventBus = eventBus;
		mEventBus.register(this);
	}

	/**
	 * Takes a ready gateway instead of building one, so a different gateway can be passed in.
	 */
	public PentXitiLogger(PentXitiGateway gateway, ImprovedEventBus eventBus) {
		mGateway = gateway;
		mEventBus = eventBus;
		mEventBus.register(this);
	}

	@Subscribe
	public void onActivated(AppActivatedEvent e) {
		mGateway.sendXitiPage("App::Activated");
	}

	@Subscribe
	public void onTabSelected(TabSelectedEvent e) {
		// A tab named Sport yields the label Tab::Sport.
		String text = String.format("Tab::%s", e.TabName);
		mGateway.sendXitiClick(ClickType.NAVIGATION, text);
	}

	@Subscribe
	public void onLocationReceived(LocationReceivedEvent e) {
		// Failures such as a null location or fetcher type are logged and swallowed rather than
		// thrown back into the bus.
		try {
			String type = e.LocationFetcherType.getSimpleName();
			String provider = e.Location.getProvider();

			String text = String.format("System::Location::Success::%s::%s", type, provider);
			mGateway.sendXitiClick(ClickType.ACTION, text);
		} catch (Exception ex) {
			Container.Log.e(ex);
		}
	}

	@Subscribe
	public void onLocationServiceError(LocationServiceErrorEvent e) {
		try {
			String type = e.LocationFetcherType.getSimpleName();
			// A missing error is reported with the literal text null in place of its class name.
			String text = String.format("System::Location::Error::%s::%s", type, e.Error != null ? e.Error.getClass().getSimpleName().toString() : "null");

			mGateway.sendXitiClick(ClickType.ACTION, text);
		} catch (Exception ex) {
			Container.Log.e(ex);
		}
	}

	@Subscribe
	public void onPermissionGranted(PermissionWrapper.PermissionGrantedEvent e) {
		// Only a fine-location result the user chose is sent. The shared
		// HasReportedLocDialogResult flag is also set on deny, so it limits reporting to one
		// answer of either kind.
		if (e.Permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && !e.GrantedAutomatically && !Container.ClientState.HasReportedLocDialogResult) {
			mGateway.sendXitiClick(ClickType.ACTION, "PermissionDialogLocation::Accept");
			Container.ClientState.HasReportedLocDialogResult = true;
		}
	}

	@Subscribe
	public void onPermissionDenied(PermissionWrapper.PermissionDeniedEvent e) {
		if (e.Permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && !e.DeniedAutomatically && !Container.ClientState.HasReportedLocDialogResult) {
			mGateway.sendXitiClick(ClickType.ACTION, "PermissionDialogLocation::Deny");
			Container.ClientState.HasReportedLocDialogResult = true;
		}
	}

	public void logEvent(String eventName, @Nullable String sub1) {
		logEvent(eventName, sub1, null);
	}

	public void logEvent(String eventName, @Nullable String sub1, @Nullable String sub2) {
		// For logEvent("Share", null, "Article") the label is Share::Article; each null part is
		// skipped along with its separator.
		String text = eventName;
		if (sub1 != null)
			text += "::" + sub1;
		if (sub2 != null)
			text += "::" + sub2;
		try {
			mGateway.sendXitiClick(ClickType.ACTION, text);
		} catch (Exception e) {
			Container.Log.w("Pent-Xiti", "Could not log event " + text);
		}
	}
}
