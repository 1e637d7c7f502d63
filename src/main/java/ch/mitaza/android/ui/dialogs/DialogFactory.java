/*
 * Builds ConfirmationDialog instances whose title, message and button labels are passed as string
 * resource ids in the fragment argument bundle; the age check reuses the generic builder and then
 * attaches the caller's listener.
 */
package ch.mitaza.android.ui.dialogs;

import android.os.Bundle;

import ch.mystore.android.R;

public class DialogFactory {

    public static ConfirmationDialog createAgeConfirmationDialog(ConfirmationDialog.OnConfirmationListener listener) {
        final ConfirmationDialog dialog = createConfirmationDialog(
                R.string.age_confirmation_title,
                R.string.age_confirmation_message,
                R.string.yes,
                R.string.no
        );
        dialog.setOnConfirmationListener(listener);
        return dialog;
    }

    public static ConfirmationDialog createConfirmationDialog(int titleResId, int messageResId, int positiveBtnResId, int negativeBtnResId) {
        final ConfirmationDialog dialog = new ConfirmationDialog();
        final Bundle args = new Bundle(2);
        args.putInt("key_title_res", titleResId);
        args.putInt("key_message_res", messageResId);
        args.putInt("key_positive_btn_res", positiveBtnResId);
        args.putInt("key_negative_btn_res", negativeBtnResId);
        dialog.setArguments(args);
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose one of
        // the two buttons.
        dialog.setCancelable(false);
        return dialog;
    }

}
