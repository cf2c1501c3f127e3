/*
 * Ties a WeatherLocation to a list of forecast holders and finds the first forecast step that
 * WeatherUtils accepts as valid.
 */
package no.vg.android.serviceclients.pent.entities;

import java.util.List;

import no.vg.android.serviceclients.pent.WeatherUtils;

public class WeatherReport {
	public WeatherLocation Location;
	public List<WeatherForecastHolder> Forecast;

	public WeatherReport() {
	}

	public WeatherReport(final WeatherLocation location, final List<WeatherForecastHolder> forecast) {
		Location = location;
		Forecast = forecast;
	}

	/**
	 * Walks the holders in list order and each holder's Steps in order, returning the first valid
	 * step. For example, if holder 0 has none and step 1 of holder 1 is valid, that step is
	 * returned. A null Forecast or no valid step gives null; each Steps list must be non-null.
	 */
	public WeatherForecast getNearestNonNullWeatherForecast() {
		if(Forecast != null) {
			for(int i = 0; i < Forecast.size(); i++) {
				List<WeatherForecast> weatherForecasts = Forecast.get(i).Steps;
				for(int j = 0; j < weatherForecasts.size(); j++) {
					WeatherForecast forecast = weatherForecasts.get(j);

					if(WeatherUtils.isForecastValid(forecast)) {
						return forecast;
					}
				}
			}
		}
		return null;
	}
}
