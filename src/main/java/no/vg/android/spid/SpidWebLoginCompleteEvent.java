/*
 * Event reporting that web login finished, and whether Smart Lock was used.
 */
package no.vg.android.spid;

public class SpidWebLoginCompleteEvent
{
	public boolean DidUseSmartLock;

	public SpidWebLoginCompleteEvent(boolean didUseSmartLock)
	{
		DidUseSmartLock = didUseSmartLock;
	}
}
