/*
 * Builds an AlertDialog from four string resource ids read from the arguments bundle. A click on
 * either button is passed to the listener as true or false.
 */
package ch.mitaza.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A yes/no question whose title, message and button texts are string resource ids in the
 * arguments (see DialogFactory). The listener hears which button was pressed.
 */
public class ConfirmationDialog extends DialogFragment {

    public interface OnConfirmationListener {
        void onConfirmation(boolean confirmed);
    }

    /**
     * Set by the caller after the dialog is created, and may stay null.
     */
    private OnConfirmationListener onConfirmationListener;

    public void setOnConfirmationListener(OnConfirmationListener listener) {
        onConfirmationListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("key_title_res"))
                .setMessage(args.getInt("key_message_res"))
                .setPositiveButton(args.getInt("key_positive_btn_res"), (dialog, which) -> notifyListener(true))
                .setNegativeButton(args.getInt("key_negative_btn_res"), (dialog, which) -> notifyListener(false))
                .create();
    }

    private void notifyListener(boolean confirmed) {
        // With no listener set, a button press only closes the dialog and reports nothing.
        if (onConfirmationListener != null) {
            onConfirmationListener.onConfirmation(confirmed);
        }
    }
}
