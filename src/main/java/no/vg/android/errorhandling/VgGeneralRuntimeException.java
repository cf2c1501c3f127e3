/*
 * Unchecked exception carrying a message, a wrapped cause, or both; each constructor hands its
 * arguments straight to RuntimeException.
 */
package no.vg.android.errorhandling;

public class VgGeneralRuntimeException extends RuntimeException {
	public VgGeneralRuntimeException(final Throwable cause) {
		super(cause);
	}

	public VgGeneralRuntimeException(final String message) {
		super(message);
	}

	public VgGeneralRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
