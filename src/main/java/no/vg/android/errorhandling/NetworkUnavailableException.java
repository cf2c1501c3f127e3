package no.vg.android.errorhandling;

/**
 * Class to throw when there's no network connectivity.
 */
public class NetworkUnavailableException extends RuntimeException {
}
