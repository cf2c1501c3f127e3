/*
 * Builds addresses for the Pent service from the host that PentHostProvider supplies. The weather
 * report address is formatted as host/latitude,longitude?utm_source=android_app, so host H with
 * coordinates A and B gives H/A,B?utm_source=android_app. parseAndEncode then rebuilds the address
 * so that characters not allowed in a URI are quoted.
 */
package no.vg.android.pent;

import android.content.Context;
import android.location.Location;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.location.LimitedPrecisionLatLng;
import no.vg.android.pent.debug.PentHostProvider;

@SuppressWarnings({"SpellCheckingInspection", "StringBufferMayBeStringBuilder"})
public class PentAddressBook {

    // Two %s slots, filled in order by String.format.
    public static final String USER_AGENT_TEMPLATE = "%s VG/Pent/%s VG-App";

    private static final String WEATHER_REPORT_URL_TEMPLATE = "%s/%s,%s?utm_source=android_app";


    public static String getDefaultUrl(Context context) {
        return PentHostProvider.getPentHost(context);
    }


    public static String getWeatherReportUrl(Location location, Context context) {
        LimitedPrecisionLatLng loc = new LimitedPrecisionLatLng(location, 3);

        String defaultPresentedHost = getDefaultUrl(context);
        return parseAndEncode(String.format(WEATHER_REPORT_URL_TEMPLATE, defaultPresentedHost, loc.getLatitude(), loc.getLongitude())).toString();
    }


    @SuppressWarnings("UnusedParameters")
    public static boolean isCustomUrlSet(Context context) {
        return PentHostProvider.isCustomHostSet(context);
    }


    // The URL is split into parts and rebuilt with the seven-argument URI constructor, which
    // quotes illegal characters; a space in the path becomes %20. That constructor also quotes
    // '%', so pass unencoded text. Parse failures surface as the unchecked
    // VgGeneralRuntimeException.
    public static URL parseAndEncode(String urlString) {
        try {
            URL url = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL();
        } catch (MalformedURLException e) {
            throw new VgGeneralRuntimeException(e);
        } catch (URISyntaxException e) {
            throw new VgGeneralRuntimeException(e);
        }
    }
}
