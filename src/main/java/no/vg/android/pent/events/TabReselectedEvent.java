/*
 * Event carrying the integer tag of a tab, which may be null.
 */
package no.vg.android.pent.events;

public class TabReselectedEvent {
	public Integer TabTag;

	public TabReselectedEvent(Integer tabTag) {
		TabTag = tabTag;
	}
}
