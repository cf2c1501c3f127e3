/*
 * Pairs a WeatherSummary with a list of WeatherForecast steps; either field may be null.
 */
package no.vg.android.serviceclients.pent.entities;

import java.util.List;

public class WeatherForecastHolder {
	public WeatherSummary Summary;
	public List<WeatherForecast> Steps;
}
