package no.vg.android.serviceclients.pent.entities;

import java.util.List;

/**
 * Model class holding long-term Yr and Storm weather forecasts for a location.
 * The properties are named according to the server-side implementation.
 */
@SuppressWarnings("UnusedDeclaration")
public class LongTermWeatherReports
{
	public WeatherLocation Location;
	public List<WeatherForecastHolder> Storm;
	public List<WeatherForecastHolder> Yr;

	public WeatherReports toNewWeatherReport() {
		WeatherReport yrReport = new WeatherReport(Location, Yr);
		WeatherReport stormReport = new WeatherReport(Location, Storm);
		return new WeatherReports(yrReport, stormReport);
	}
}
