/*
 * Data holder pairing a location name with interval and hour redirect strings.
 */
package no.vg.android.pent.services.models;

public class WeatherLocationName {
    public String Name;
    public WeatherRedirectUrl Url;

    public class WeatherRedirectUrl {
        public String Interval;
        public String Hour;
    }
}
