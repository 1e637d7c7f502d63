/*
 * Factory that ignores the Context and always returns the one TextView it was built with.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import android.content.Context
import android.widget.TextView

class LinkifyTextViewProvider(
    private val customLinkifyTextView: TextView,
) : (Context) -> TextView {

    override fun invoke(context: Context): TextView {
        return customLinkifyTextView
    }
}
