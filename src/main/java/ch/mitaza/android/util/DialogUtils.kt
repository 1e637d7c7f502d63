/*
 * Shows an AlertDialog whose message has email addresses turned into tappable links. The short
 * overload fills in the platform OK label and has no action. The links only respond once the shown
 * dialog's message view is given a LinkMovementMethod.
 */
package ch.mitaza.android.util

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

fun showDialogWithLinks(context: Context, message: String) {
    val positiveButtonText: String = context.getString(android.R.string.ok)
    showDialogWithLinks(context, message, positiveButtonText)
}

fun showDialogWithLinks(
    context: Context,
    message: String,
    positiveButtonText: String,
    positiveAction: (() -> Unit)? = null,
    negativeButtonText: String? = null,
    negativeAction: (() -> Unit)? = null
) {
    val spannableString = SpannableString(message)
    // Only email addresses are linkified; web URLs in the message stay plain text.
    Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES)

    val builder = AlertDialog.Builder(context)
        .setMessage(spannableString)
        .setPositiveButton(positiveButtonText) { _, _ -> positiveAction?.invoke() }

    // Without negative text no second button is added, so a negativeAction passed alone is never
    // called.
    if (negativeButtonText != null) {
        builder.setNegativeButton(negativeButtonText) { _, _ -> negativeAction?.invoke() }
    }

    // The message view exists only after show(), so the movement method is set afterwards; if the
    // view is not found, the links stay untappable.
    val textView = builder.show().findViewById<TextView?>(android.R.id.message)
    textView?.movementMethod = LinkMovementMethod.getInstance()
}
