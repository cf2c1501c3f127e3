package no.vg.android.serviceclients.pent.entities;

/**
 * Representation of a weather forecast at a certain point
 * of time.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class WeatherForecast {

	/**
	 * String containing the weather condition symbol.
	 */
	public String Symbol;

	/**
	 * Temperature.
	 */
	public Double Temperature;

	/**
	 * Wind speed.
	 */
	public Double WindSpeed;

	/**
	 * Wind direction.
	 */
	public Integer WindDirection;

	/**
	 * Precipitation.
	 */
	public Double Precipitation;

	/**
	 * A string containing the start date of the forecast period.
	 */
	public String StartDate;


	/**
	 * A string containing the end date of the forecast period.
	 */
	public String EndDate;
}
