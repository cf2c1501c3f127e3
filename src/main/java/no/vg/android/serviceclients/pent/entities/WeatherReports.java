package no.vg.android.serviceclients.pent.entities;

/**
 * Helper class containing a Yr.no and Storm weather report (both of the same type).
 */
public class WeatherReports
{
	public WeatherReport YrWeatherReport;
	public WeatherReport StormWeatherReport;

	public WeatherReports(WeatherReport yrWeatherReport, WeatherReport stormWeatherReport)
	{
		YrWeatherReport = yrWeatherReport;
		StormWeatherReport = stormWeatherReport;
	}
}
