/*
 * Tells video from audio media for metrics, as two enum constants.
 */
package no.vg.android.metrics.enums;

public enum MediaType {
  Video, Audio
}
