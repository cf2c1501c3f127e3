package no.vg.android.location;

/**
 Represents an exception when no location is available.
 */
public class NoLocationAvailableException extends Exception {
}
