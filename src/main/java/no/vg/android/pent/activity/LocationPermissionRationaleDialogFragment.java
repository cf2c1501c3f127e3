/*
 * Shows an alert explaining why fine location access is wanted and turns the user's answer into
 * permission handling through the shared Container objects. Yes hands the request to
 * Container.PermissionWrapper, and No posts a denial event on Container.EventBus.
 */
package no.vg.android.pent.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import no.vg.android.os.PermissionWrapper;
import no.vg.android.pent.Container;
import no.vg.android.pent.R;

public class LocationPermissionRationaleDialogFragment extends androidx.fragment.app.DialogFragment {
	public LocationPermissionRationaleDialogFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// The rationale text and the question are joined with a blank line between them.
		String message = getString(R.string.permissionrequest_location_rationale) + "\n\n" + getString(R.string.permissionrequest_location_question);

		alertDialogBuilder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
			PermissionWrapper.PermissionRationaleRequestedEvent event = new PermissionWrapper.PermissionRationaleRequestedEvent(Manifest.permission.ACCESS_FINE_LOCATION);
			// Passes a PermissionRationaleRequestedEvent together with the location request code,
			// so the wrapper works with the event bus and the hosting activity.
			Container.PermissionWrapper.requestIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, Container.EventBus, getActivity(), PermissionWrapper.LOCATION_PERMISSION_REQUEST_CODE, event);
		});
		// Declining posts a PermissionDeniedEvent for fine location with false as its second
		// argument.
		alertDialogBuilder.setNegativeButton(getString(R.string.no), (dialog, which) -> Container.EventBus.post(new PermissionWrapper.PermissionDeniedEvent(Manifest.permission.ACCESS_FINE_LOCATION, false)));
		alertDialogBuilder.setTitle(R.string.permissionrequest_location_title);
		alertDialogBuilder.setMessage(message);
		return alertDialogBuilder.create();
	}

	public void show(FragmentManager fragmentManager) {
		// Passing a null tag means this dialog cannot later be looked up by tag.
		super.show(fragmentManager, null);
	}
}
