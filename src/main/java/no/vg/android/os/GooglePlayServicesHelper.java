/*
 * Reports whether Google Play services is usable on the device. It returns true only for a SUCCESS
 * status, and false for any other status or when the check throws.
 */
package no.vg.android.os;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesHelper {
	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			int googleAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			return googleAvailability == ConnectionResult.SUCCESS;
		} catch(Exception e) {
			return false;
		}
	}
}
