package no.vg.android.spid;

import android.app.Activity;

/**
 * Provides a means of fetching an activity during runtime.
 */
public interface IActivityProvider
{
	Activity getActivity();
}
