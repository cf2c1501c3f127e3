/*
 * Callback that receives the VgSpidException describing a dialog error.
 */
package no.vg.android.spid;

public interface ISpidDialogErrorListener
{
	void onError(VgSpidException exception);
}
