/*
 * Shows a hotline phone number as a card. The view inflates its layout into itself, styles itself
 * as a white, elevated, rounded card, and renders the number through a string-resource format
 * parsed as HTML. Taps on the text are passed on to a listener the host sets later. Until one is
 * set, this view ignores those taps apart from link handling.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import ch.mitaza.android.databinding.ViewHotlineBinding
import ch.mystore.android.R

/**
 * Layout inflation calls this two-argument constructor.
 */
class HotlineView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    /**
     * Assigned in init during construction, so setPhoneNumber can use it at any later time.
     */
    private lateinit var binding: ViewHotlineBinding
    private var onPhoneNumberClickListener: View.OnClickListener? = null

    init {
        init()
    }

    private fun init() {
        // Passing true attaches the inflated layout as a child of this card.
        binding = ViewHotlineBinding.inflate(LayoutInflater.from(context), this, true)

        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        setCardElevation(resources.getDimension(R.dimen.card_elevation))
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)
        // Lets links produced by Html.fromHtml respond to touches.
        binding.tvHotline.movementMethod = LinkMovementMethod.getInstance()
        binding.tvHotline.setOnClickListener { onPhoneNumberClick(it) }
    }

    private fun onPhoneNumberClick(view: View) {
        // A click that arrives before a listener is set does nothing.
        if (onPhoneNumberClickListener != null) {
            onPhoneNumberClickListener!!.onClick(view)
        }
    }

    fun setOnPhoneNumberClickListener(onPhoneNumberClickListener: View.OnClickListener) {
        this.onPhoneNumberClickListener = onPhoneNumberClickListener
    }

    fun setPhoneNumber(phoneNumber: String?) {
        val format = resources.getString(R.string.user_data_hotline_data_format)
        // The number fills two placeholders in the format. A null number becomes the text "null"
        // through String.format.
        binding.tvHotline.text = Html.fromHtml(format.format(phoneNumber, phoneNumber))
    }
}
