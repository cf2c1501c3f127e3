package no.vg.android.errorhandling;

/**
 * Runtime exception which represents an error which may be displayed directly to
 * the app user.
 */
public class UserFriendlyException extends VgGeneralRuntimeException {
    public UserFriendlyException(String detailMessage) {
        super(detailMessage);
    }

    public UserFriendlyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
