/*
 * The three clicks a dialog reports through ISpidDialogActionListener.
 */
package no.vg.android.spid;

public enum DialogAction
{
	FORGOT_PASSWORD_CLICKED,
	LOGIN_CLICKED,
	TERMS_CLICKED,
}
