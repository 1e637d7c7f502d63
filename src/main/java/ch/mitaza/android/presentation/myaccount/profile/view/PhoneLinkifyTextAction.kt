/*
 * Fills a TextView with the given text and turns phone numbers in it into tel: links. Null text is
 * shown as empty.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.widget.TextView

class PhoneLinkifyTextAction(
    private val text: String?,
) : (TextView) -> Unit {

    override fun invoke(textView: TextView) {
        textView.text = text ?: ""
        textView.textSize = 17f
        Linkify.addLinks(
            textView,
            Patterns.PHONE,
            "tel:",
            Linkify.sPhoneNumberMatchFilter,
            Linkify.sPhoneNumberTransformFilter
        )
        // Without a link movement method, the added link spans do not respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
