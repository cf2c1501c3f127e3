package no.vg.android.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class LocationManagerHelper {

	public static boolean isProviderAvailable(final Context ctx, final String provider) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		try {
			return lm.isProviderEnabled(provider);
		} catch (SecurityException swallow) {
			// Probably disallowed in the manifest, and there's no point in throwing up here. There won't be a provider we can use.
			return false;
		}
	}

	public boolean hasLocationSupport(Context ctx)
	{
		PackageManager pm = ctx.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}
}
