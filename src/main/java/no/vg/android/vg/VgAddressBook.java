/*
 * Builds the URLs the app requests: the home URL, plus location and weather lookups on the
 * PENT_NO_URL host. VG_HOME and VG_HOME_URI are mutable static state that VgUrlUtils reads, so
 * setHomeUrlFromEnvironment should run before any URL is made relative to home or compared with
 * it. The weather builders fill format templates with coordinates, and only getWeatherReportUrl
 * passes its result through VgUrlUtils.parseAndEncode.
 */
package no.vg.android.vg;

import android.location.Location;
import android.net.Uri;

import java.net.URL;

import no.vg.android.location.ILatLng;

public class VgAddressBook {
    public static final String PENT_NO_URL = "http://pent.no";
    private static final String LOCATION_URL_TEMPLATE = PENT_NO_URL + "/search/gps/?showLocation=true&q=%s;%s";
    private static final String WEATHER_REPORT_URL_TEMPLATE = PENT_NO_URL + "/forecast/%s;%s;%s?json=%s";
    public static final String VG_HOME_PROD = "http://www.vg.no";
    public static final String VG_HOME_BETA= "http://beta.vg.no";
    public static final String VG_HOME_STAGE = "http://stage-host.example";

    private static final String NEW_TODAY_WEATHER_URL_TEMPLATE = PENT_NO_URL + "/api/v1/%s/today/%s/%s?days=%d";
    private static final String NEW_LONG_TERM_WEATHER_FORECAST_URL_TEMPLATE = PENT_NO_URL + "/api/v1/long-term-forecast/%s/%s?days=%d";

    /**
     * Both fields start at production and must stay in step; setHomeUrlFromEnvironment reparses
     * the URI after every switch.
     */
    public static String VG_HOME = VG_HOME_PROD;
    public static Uri VG_HOME_URI = Uri.parse(VG_HOME);

    public static void setHomeUrlFromEnvironment(Environment env) {

        // DEVELOPMENT and LOCAL keep whatever home URL is currently set.
        switch (env) {
            case PRODUCTION:
                VG_HOME = VG_HOME_PROD;
                break;
            case BETA:
                VG_HOME = VG_HOME_BETA;
                break;
            case STAGE:
                VG_HOME = VG_HOME_STAGE;
            default:
                break;
        }
        VG_HOME_URI = Uri.parse(VG_HOME);
    }

    public static String getWeatherLocationUrl(ILatLng location) {
        return String.format(LOCATION_URL_TEMPLATE, location.getLatitude(), location.getLongitude());
    }

    public static String getWeatherReportUrl(String name, Location location) {
        return getWeatherReportUrl(name, location, false);
    }

    public static String getWeatherReportUrl(String name, Location location, boolean forUserPresentation) {
        // A true forUserPresentation puts json=false in the query, and false puts json=true.
        String jsonParam = forUserPresentation ? "false" : "true";

        String urlStr =  String.format(WEATHER_REPORT_URL_TEMPLATE, name, location.getLatitude(), location.getLongitude(), jsonParam);
        // Encoding lets a place name with spaces or other illegal characters through. A result
        // that cannot be parsed throws VgGeneralRuntimeException.
        URL url = VgUrlUtils.parseAndEncode(urlStr);
        return url.toString();
    }

    public static String getNewTodaysWeatherUrl(String weatherProvider, ILatLng location) {
        // The today endpoint is always asked for a single day.
        return String.format(NEW_TODAY_WEATHER_URL_TEMPLATE, weatherProvider, location.getLatitude(), location.getLongitude(), 1);
    }

    public static String getNewLongTermWeatherForecastUrl(ILatLng location, int days) {
        return String.format(NEW_LONG_TERM_WEATHER_FORECAST_URL_TEMPLATE, location.getLatitude(), location.getLongitude(), days);
    }

    public static String addJsonParameter(String pentUrl) {
        // Appends the query as it is, with no check of what the URL already holds.
        return pentUrl + "?json=true";
    }

    public static String replaceSpace(String url) {
        return url.replace(" ", "%20");
    }
}
