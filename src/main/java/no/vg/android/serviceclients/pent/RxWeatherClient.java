/*
 * Builds weather service URLs from a location rounded to a configurable precision, fetches them
 * through Ion with caching off, and exposes the parsed responses as RxJava Singles. The
 * single-provider fetch is the base: the two-provider overload runs it for yr and storm and zips
 * both into one WeatherReports. The long-term fetch feeds the derived today's-weather call, which
 * converts a one-day forecast and lets WeatherUtils pick one report. The precision set at
 * construction is shared by every URL this client builds.
 */
package no.vg.android.serviceclients.pent;

import android.content.Context;
import android.location.Location;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import no.vg.android.location.LimitedPrecisionLatLng;
import no.vg.android.logging.LogWrapper;
import no.vg.android.serviceclients.pent.entities.LongTermWeatherReports;
import no.vg.android.serviceclients.pent.entities.WeatherReport;
import no.vg.android.serviceclients.pent.entities.WeatherReports;
import no.vg.android.vg.VgAddressBook;

import rx.Single;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxWeatherClient {

    private static final String NOT_REALLY_FOUND_NAME = "Oslo-default";
    public static final String YR = "yr";
    public static final String STORM = "storm";
    /**
     * Passed to LimitedPrecisionLatLng for every request URL, so nearby locations yield identical
     * URLs.
     */
    private int mGeoPrecision;
    /**
     * May be null, since both constructors accept a nullable logger.
     */
    private final LogWrapper mLog;

    public RxWeatherClient(@Nullable LogWrapper log, int geoPrecision) {
        mLog = log;
        mGeoPrecision = geoPrecision;
    }

    /**
     * Delegates with a precision of 2.
     */
    public RxWeatherClient(@Nullable LogWrapper log) {
        this(log, 2);
    }

    /**
     * Limits provider arguments to the YR and STORM constants for lint checks only; SOURCE
     * retention means nothing is enforced at runtime.
     */
    @StringDef({YR, STORM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherProvider {
    }

    public Single<WeatherReport> fetchNewTodaysWeatherAsync(Context context, @WeatherProvider String provider, Location location) {
        String url = VgAddressBook.getNewTodaysWeatherUrl(provider, new LimitedPrecisionLatLng(location, mGeoPrecision));
        // noCache sends each request to the network instead of reusing a cached response, and the
        // body is parsed into a WeatherReport.
        ResponseFuture<WeatherReport> weatherReportResponseFuture = Ion.with(context).load(url).noCache().as(WeatherReport.class);
        return Single.from(weatherReportResponseFuture);
    }

    public Single<WeatherReports> fetchNewTodaysWeatherAsync(Context context, Location location) {
        Single<WeatherReport> yrWeatherReportObserable = fetchNewTodaysWeatherAsync(context, YR, location);
        Single<WeatherReport> stormWeatherReportObserable = fetchNewTodaysWeatherAsync(context, STORM, location);
        // zip emits only after both requests succeed; an error from either fails the combined
        // Single. The first argument always becomes the yr report and the second the storm report.
        return Single.zip(yrWeatherReportObserable, stormWeatherReportObserable, new Func2<WeatherReport, WeatherReport, WeatherReports>() {
            @Override
            public WeatherReports call(WeatherReport yrReport, WeatherReport stormReport) {
                return new WeatherReports(yrReport, stormReport);
            }
        });
    }

    /**
     * The days value goes unchanged into the URL builder, and the response is parsed as
     * LongTermWeatherReports.
     */
    public Single<LongTermWeatherReports> fetchNewLongTermWeatherAsync(Context context, Location location, int days) {
        String url = VgAddressBook.getNewLongTermWeatherForecastUrl(new LimitedPrecisionLatLng(location, mGeoPrecision), days);
        ResponseFuture<LongTermWeatherReports> weatherReportsResponseFuture = Ion.with(context).load(url).noCache().as(LongTermWeatherReports.class);
        return Single.from(weatherReportsResponseFuture);
    }

    // Fetches a one-day long-term forecast and picks the nearest valid report from it.
    public Single<WeatherReport> fetchNewTodaysWeatherFromLongTermWeatherForecastAsync(Context context, Location location) {
        Single<LongTermWeatherReports> standardLongTermRequest = fetchNewLongTermWeatherAsync(context, location, 1);
        return standardLongTermRequest
                .map(new Func1<LongTermWeatherReports, WeatherReports>() {
                    @Override
                    public WeatherReports call(LongTermWeatherReports longTermReports) {
                        // Converts the long-term data into the yr/storm pair that WeatherUtils
                        // works on.
                        return longTermReports.toNewWeatherReport();
                    }
                })
                .map(new Func1<WeatherReports, WeatherReport>() {
                    public WeatherReport call(WeatherReports weatherReports) {
                        // Can yield null when no step pair is valid, and that null is emitted as a
                        // successful value rather than an error.
                        return WeatherUtils.getNearestValidWeatherReport(weatherReports);
                    }
                });
    }
}
