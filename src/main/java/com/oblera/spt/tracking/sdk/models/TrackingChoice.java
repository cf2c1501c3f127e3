/*
 * Three possible tracking states: allowed, not allowed, or UNKNOWN.
 */
package com.oblera.spt.tracking.sdk.models;

public enum TrackingChoice {
    ALLOW_TRACKING,
    DO_NOT_TRACK,
    UNKNOWN
}
