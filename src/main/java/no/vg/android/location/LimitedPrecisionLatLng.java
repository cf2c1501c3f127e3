/*
 * Holds a location's latitude and longitude and exposes them as plain decimal strings, rounded
 * half-up to a fixed number of decimal places chosen at construction.
 */
package no.vg.android.location;

import android.location.Location;

import java.math.BigDecimal;

public class LimitedPrecisionLatLng implements ILatLng {

	private final int precision;
	private final double latitude;
	private final double longitude;

	public LimitedPrecisionLatLng(Location location, int precision) {
		if (precision < 0)
			throw new IllegalArgumentException("Precision cannot be < 0");
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.precision = precision;
	}

	@Override
	public String getLatitude() {
		return truncateToString(latitude, precision);
	}

	@Override
	public String getLongitude() {
		return truncateToString(longitude, precision);
	}

	/**
	 * For example 59.91387 with 2 places gives "59.91", 10.75225 with 4 places gives "10.7523",
	 * and 59.91387 with 0 places gives "60".
	 */
	private static String truncateToString(double value, int decimalPlaces) {
		return BigDecimal.valueOf(value)
				.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}
}
