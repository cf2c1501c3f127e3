/*
 * Carries a logout URL, and offers an Otto producer that hands one stored event to the bus once.
 */
package no.vg.android.spid;

import com.squareup.otto.Produce;

import no.vg.android.otto.ImprovedEventBus;

public class SpidLogoutRequestEvent
{
	public String LogoutUrl;

	public SpidLogoutRequestEvent(String logoutUrl)
	{
		LogoutUrl = logoutUrl;
	}


	public static class SingleShotFactory
	{
		private ImprovedEventBus mBus;
		private SpidLogoutRequestEvent mEvent;

		public SingleShotFactory(ImprovedEventBus bus, SpidLogoutRequestEvent event)
		{
			mBus = bus;
			mEvent = event;
		}

		@Produce
		public SpidLogoutRequestEvent onProduce()
		{
			// Otto calls a @Produce method when a matching subscriber registers; unregistering
			// first makes the stored event go out only once.
			mBus.safeUnregister(this);
			return mEvent;
		}
	}
}
