/*
 * Lists the four kinds of click that metrics can record, as enum constants.
 */
package no.vg.android.metrics.enums;

public enum ClickType {
  ACTION, NAVIGATION, DOWNLOAD, EXIT_PAGE
}
