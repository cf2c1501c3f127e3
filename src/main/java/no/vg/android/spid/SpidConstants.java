/*
 * Rejects use of SPiD on devices whose Android SDK level is below MIN_SPID_VERSION by throwing a
 * runtime exception.
 */
package no.vg.android.spid;

import android.os.Build;

import no.vg.android.errorhandling.VgGeneralRuntimeException;

public class SpidConstants
{
	public static int MIN_SPID_VERSION = 14;

	public static void GuardVersion()
	{
		// For example, SDK 13 against the minimum of 14 throws, while SDK 14 passes.
		if (Build.VERSION.SDK_INT < MIN_SPID_VERSION)
		{
			throw new VgGeneralRuntimeException("SPiD not supported on SDK below v" + MIN_SPID_VERSION);
		}
	}
}
