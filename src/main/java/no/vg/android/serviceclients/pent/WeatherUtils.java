/*
 * Helpers that compare the yr and storm halves of a WeatherReports step by step. Both scanning
 * methods read only the first forecast holder of each provider. They walk paired steps up to the
 * shorter list's length and stop at the first index where both steps have temperature, wind
 * direction and precipitation. One returns the provider whose step starts later, the other returns
 * both steps. Each returns null on null input, an empty holder list, or when no valid pair exists.
 */
package no.vg.android.serviceclients.pent;

import java.util.List;

import no.vg.android.serviceclients.pent.entities.WeatherForecast;
import no.vg.android.serviceclients.pent.entities.WeatherForecastHolder;
import no.vg.android.serviceclients.pent.entities.WeatherForecasts;
import no.vg.android.serviceclients.pent.entities.WeatherReport;
import no.vg.android.serviceclients.pent.entities.WeatherReports;

public class WeatherUtils {
    /**
     * Get the nearest incoming valid weather report from the two weather forecast sources
     */
    public static WeatherReport getNearestValidWeatherReport(WeatherReports weatherReports) {
        if (weatherReports == null) {
            return null;
        }

        // Only the wrapper is null-checked, so both provider reports and their Forecast lists must
        // be non-null here.
        List<WeatherForecastHolder> yrForecastHolder = weatherReports.YrWeatherReport.Forecast;
        List<WeatherForecastHolder> stormForecastHolder = weatherReports.StormWeatherReport.Forecast;

        if (yrForecastHolder.size() <= 0 || stormForecastHolder.size() <= 0) {
            return null;
        }

        List<WeatherForecast> yrSteps = yrForecastHolder.get(0).Steps;
        List<WeatherForecast> stormSteps = stormForecastHolder.get(0).Steps;
        // Steps are paired by index, so with 5 yr steps and 3 storm steps only indices 0 to 2 are
        // examined.
        int steps = Math.min(yrSteps.size(), stormSteps.size());

        for (int i = 0; i < steps; i++) {
            WeatherForecast yrForecastStep = yrSteps.get(i);
            WeatherForecast stormForecastStep = stormSteps.get(i);
            if (!areForecastsValid(yrForecastStep, stormForecastStep)) {
                continue;
            }

            // A positive result, with storm starting after yr, returns the storm report. An equal
            // or earlier storm start returns the yr report.
            int compareTo = stormForecastStep.StartDate.compareTo(yrForecastStep.StartDate);

            return compareTo > 0 ? weatherReports.StormWeatherReport : weatherReports.YrWeatherReport;
        }

        return null;
    }

    public static WeatherForecasts getNearestValidWeatherForecast(WeatherReports weatherReports) {
        if (weatherReports == null) {
            return null;
        }

        List<WeatherForecastHolder> yrForecastHolder = weatherReports.YrWeatherReport.Forecast;
        List<WeatherForecastHolder> stormForecastHolder = weatherReports.StormWeatherReport.Forecast;

        if (yrForecastHolder.size() <= 0 || stormForecastHolder.size() <= 0) {
            return null;
        }

        List<WeatherForecast> yrSteps = yrForecastHolder.get(0).Steps;
        List<WeatherForecast> stormSteps = stormForecastHolder.get(0).Steps;
        int steps = Math.min(yrSteps.size(), stormSteps.size());

        for (int i = 0; i < steps; i++) {
            WeatherForecast yrForecastStep = yrSteps.get(i);
            WeatherForecast stormForecastStep = stormSteps.get(i);
            if (!areForecastsValid(yrForecastStep, stormForecastStep)) {
                continue;
            }

            // The two steps come from the same index, which need not mean the same start time.
            return new WeatherForecasts(yrForecastStep, stormForecastStep);
        }

        return null;
    }

    /**
     * A null forecast counts as invalid rather than causing an error, and the start date is not
     * part of this check.
     */
    public static boolean isForecastValid(WeatherForecast forecast) {
        return forecast != null && forecast.Temperature != null && forecast.WindDirection != null && forecast.Precipitation != null;
    }

    /**
     * Both sides must pass, so one invalid step disqualifies the whole pair at that index.
     */
    public static boolean areForecastsValid(WeatherForecast yrForecast, WeatherForecast stormForecast) {
        return isForecastValid(yrForecast) && isForecastValid(stormForecast);
    }

}
