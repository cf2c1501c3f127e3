package no.vg.android.errorhandling;

public class VgGeneralRuntimeException extends RuntimeException {
	public VgGeneralRuntimeException(final Throwable cause) {
		super(cause);
	}
}
