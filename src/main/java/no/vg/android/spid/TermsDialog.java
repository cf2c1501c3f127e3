/*
 * A dialog fragment that shows the terms title and text. newInstance stores the chosen Buttons
 * value in the arguments bundle, and onCreateDialog reads it back to decide whether to add an OK
 * button.
 */
package no.vg.android.spid;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import no.vg.android.R;

/**
 * Shows the SPiD terms of use, with the buttons it is made with; a button closes it.
 */
public class TermsDialog extends AppCompatDialogFragment {

    public enum Buttons {
        OK
    }

    private static final String BUTTONS_KEY = "BUTTONS_KEY";

    public static TermsDialog newInstance(Buttons buttons) {
        Bundle args = new Bundle();
        // The choice goes in the arguments rather than a field, because the framework rebuilds a
        // recreated fragment from its arguments.
        args.putSerializable(BUTTONS_KEY, buttons);
        TermsDialog dialog = new TermsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.spid_terms_link)
                .setMessage(R.string.spid_terms_text);
        // Enum constants keep their identity through serialization, so == works here. Any other
        // value, including null, gives a dialog with no button.
        if (getArguments().getSerializable(BUTTONS_KEY) == Buttons.OK) {
            // With a null listener, the button only dismisses the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}
