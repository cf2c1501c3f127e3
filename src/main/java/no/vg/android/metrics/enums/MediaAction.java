/*
 * Names the three media playback actions that metrics can record, as enum constants.
 */
package no.vg.android.metrics.enums;

public enum MediaAction {
  Play, Pause, Stop
}
