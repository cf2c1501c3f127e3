/*
 * Builds a WeatherReports pair (Yr report first, Storm report second) from forecast steps and
 * checks which report and which steps WeatherUtils picks. step() makes a forecast where only the
 * start date and temperature vary, and report() wraps the steps in a single holder. The tests show
 * three rules. A step with a null temperature is passed over. If one report has no complete step,
 * both lookups return null, even when the other report's step is complete. Among complete steps,
 * the later start time wins.
 */
package no.vg.android.serviceclients.pent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import no.vg.android.serviceclients.pent.entities.WeatherForecast;
import no.vg.android.serviceclients.pent.entities.WeatherForecastHolder;
import no.vg.android.serviceclients.pent.entities.WeatherForecasts;
import no.vg.android.serviceclients.pent.entities.WeatherReport;
import no.vg.android.serviceclients.pent.entities.WeatherReports;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** WeatherUtils' rules for picking between the Yr and Storm reports. */
public class WeatherUtilsTest {

    private static WeatherForecast step(String startDate, Double temperature) {
        WeatherForecast step = new WeatherForecast();
        step.StartDate = startDate;
        step.Temperature = temperature;
        // Wind direction and precipitation are always filled, so the temperature alone decides
        // whether a step counts as complete.
        step.WindDirection = 180;
        step.Precipitation = 0.0;
        return step;
    }

    private static WeatherReport report(WeatherForecast... steps) {
        WeatherForecastHolder holder = new WeatherForecastHolder();
        holder.Steps = Arrays.asList(steps);
        // Only the holder list matters to these lookups, so the first constructor argument is left
        // null.
        return new WeatherReport(null, Collections.singletonList(holder));
    }

    @Test
    public void stepsWithoutAllValuesAreSkipped() {
        WeatherForecast yrValid = step("2024-06-01T12:00:00", 14.0), stormValid = step("2024-06-01T09:00:00", 13.0);
        // Storm starts later at the first step, but Yr lacks its temperature there.
        WeatherReports reports = new WeatherReports(report(step("2024-06-01T00:00:00", null), yrValid),
                report(step("2024-06-01T03:00:00", 12.0), stormValid));

        // The reports are compared at their first complete steps. Yr's is at 12:00 and Storm's at
        // 09:00, so Yr wins, even though Storm's very first step (03:00) started later than Yr's
        // (00:00).
        assertSame(reports.YrWeatherReport, WeatherUtils.getNearestValidWeatherReport(reports));
        WeatherForecasts forecasts = WeatherUtils.getNearestValidWeatherForecast(reports);
        assertSame(yrValid, forecasts.YrWeatherForecast);
        assertSame(stormValid, forecasts.StormWeatherForecast);

        // Yr's only step has no temperature, so there is no complete Yr step to compare against
        // Storm's.
        WeatherReports noneValid = new WeatherReports(report(step("2024-06-01T00:00:00", null)), report(step("2024-06-01T00:00:00", 1.0)));
        assertNull(WeatherUtils.getNearestValidWeatherReport(noneValid));
        assertNull(WeatherUtils.getNearestValidWeatherForecast(noneValid));
    }

    @Test
    public void theReportWhoseStepStartsLaterWins() {
        // Both first steps are complete, and Storm's 01:00 is later than Yr's 00:00.
        WeatherReports stormLater = new WeatherReports(report(step("2024-06-01T00:00:00", 1.0)), report(step("2024-06-01T01:00:00", 1.0)));
        assertSame(stormLater.StormWeatherReport, WeatherUtils.getNearestValidWeatherReport(stormLater));

        WeatherReports yrLater = new WeatherReports(report(step("2024-06-01T06:00:00", 1.0)), report(step("2024-06-01T01:00:00", 1.0)));
        assertSame(yrLater.YrWeatherReport, WeatherUtils.getNearestValidWeatherReport(yrLater));
    }
}
