/*
 * Carries one of two error kinds as a public field, fixed at construction.
 */
package no.vg.android.pent.events;

public class WeatherServiceErrorEvent {
    public enum ErrorType {
        NoLocationFound,
        HttpErrorWhenFetchingLocation
    }

    public ErrorType Error;

    public WeatherServiceErrorEvent(ErrorType error) {
        this.Error = error;
    }
}
