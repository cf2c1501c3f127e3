/*
 * Empty logout-complete event whose nested Otto producer delivers one event to a subscriber.
 */
package no.vg.android.spid;

import com.squareup.otto.Produce;

import no.vg.android.otto.ImprovedEventBus;

public class SpidWebLogoutCompleteEvent
{
	public static class SingleShotFactory
	{
		private final ImprovedEventBus mBus;

		public SingleShotFactory(ImprovedEventBus bus)
		{
			mBus = bus;
		}

		@Produce
		public SpidWebLogoutCompleteEvent onProduce()
		{
			// Unregistering before returning keeps later subscribers from getting another
			// instance.
			mBus.safeUnregister(this);
			return new SpidWebLogoutCompleteEvent();
		}
	}


}
