/*
 * Fieldless marker type; its class alone signals a refresh request.
 */
package no.vg.android.pent.events;

public class RefreshRequestEvent {
}
