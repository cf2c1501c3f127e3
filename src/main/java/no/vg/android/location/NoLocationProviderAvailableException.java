/*
 * Checked exception passed to onError when no enabled provider matches the criteria.
 */
package no.vg.android.location;

public class NoLocationProviderAvailableException extends Exception {
}
