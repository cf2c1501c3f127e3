package no.vg.android.serviceclients.pent.entities;

/**
 * Helper class containing a Yr.no and Storm weather forecast (both of the same type).
 */
public class WeatherForecasts
{
	public WeatherForecast YrWeatherForecast;
	public WeatherForecast StormWeatherForecast;

	public WeatherForecasts(WeatherForecast yrWeatherForecast, WeatherForecast stormWeatherForecast)
	{
		YrWeatherForecast = yrWeatherForecast;
		StormWeatherForecast = stormWeatherForecast;
	}
}
