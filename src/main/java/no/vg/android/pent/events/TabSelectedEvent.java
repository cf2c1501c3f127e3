/*
 * Event carrying a tab's name; PentXitiLogger turns it into a navigation click.
 */
package no.vg.android.pent.events;

public class TabSelectedEvent {
	public String TabName;

	public TabSelectedEvent(String tabName) {
		TabName = tabName;
	}
}
