package no.vg.android.errorhandling;

/**
 * Exception to throw when user has denied location permission to the current Activity.
 */
public class LocationPermissionDeniedException extends RuntimeException {}
