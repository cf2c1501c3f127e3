/*
 * Callback that receives one DialogAction for each reported dialog click.
 */
package no.vg.android.spid;

public interface ISpidDialogActionListener
{
	void onAction(DialogAction action);
}
