/*
 * Public-field day summary; numeric values are boxed Doubles so missing values stay null, and
 * times are kept as strings.
 */
package no.vg.android.serviceclients.pent.entities;

@SuppressWarnings("UnusedDeclaration")
public class WeatherSummary {
	public String Date;

	public String Symbol;

	public Double MinimumTemperature;
	public Double MaximumTemperature;
	public Double UvLevel;
	public Double WindSpeed;
	public Double Precipitation;

	public String Sunrise;
	public String Sunset;
}
