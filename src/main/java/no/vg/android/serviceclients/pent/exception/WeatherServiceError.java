/*
 * Error subclass carrying an ErrorType so callers can tell failures apart, optionally wrapping a
 * cause.
 */
package no.vg.android.serviceclients.pent.exception;

public class WeatherServiceError extends Error {

	public enum ErrorType {
		HttpErrorWhenFetchingLocation,
		HttpErrorWhenFetchingWeather,
		NoLocationFound,
		DeserializationError,
		PostProcessError
	}

	private ErrorType mErrorType;

	public WeatherServiceError(ErrorType errorType) {
		mErrorType = errorType;
	}

	public WeatherServiceError(ErrorType errorType, Throwable innerException) {
		super(innerException);
		mErrorType = errorType;
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}

	@Override
	public String toString() {
		// Prefixes the type name, e.g. "NoLocationFound - " followed by Throwable's class name and
		// message.
		return mErrorType + " - " + super.toString();
	}
}
