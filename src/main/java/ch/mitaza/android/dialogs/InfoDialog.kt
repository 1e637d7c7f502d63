/*
 * Shows a titled message with one button. newInstance stores the title, message and button text in
 * the fragment's arguments Bundle. onCreateDialog reads them back and builds an AlertDialog with a
 * single positive button. That button forwards its click to the listener, if one is set.
 */
package ch.mitaza.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with a title and one button. The click listener, if set, runs when the button is
 * pressed; the dialog closes either way.
 */
class InfoDialog : DialogFragment() {

    /**
     * The listener is held only in this field, not in the arguments. A dialog the system
     * recreates, for example after a rotation, has no listener until setOnClickListener is called
     * again.
     */
    private var onClickListener: DialogInterface.OnClickListener? = null

    fun setOnClickListener(listener: DialogInterface.OnClickListener?) {
        onClickListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment has no arguments, as happens if it was
        // built with the constructor instead of newInstance.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_MESSAGE))
            .setPositiveButton(args.getString(KEY_BUTTON_TEXT)) { dialog, which ->
                onClickListener?.onClick(dialog, which)
            }
            .create()
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_MESSAGE = "key_message"
        private const val KEY_BUTTON_TEXT = "key_button_text"

        /**
         * Use this factory rather than the constructor: the Bundle it sets is what onCreateDialog
         * reads, and it survives fragment recreation. Null strings are stored as they are.
         */
        fun newInstance(title: String?, message: String?, buttonText: String?): InfoDialog =
            InfoDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_MESSAGE, message)
                    putString(KEY_BUTTON_TEXT, buttonText)
                }
            }
    }
}
