/*
 * Shows the chosen payment method as a clickable card. The type label is always set. The number
 * line appears only when a number is given and is otherwise removed from the layout. The styling
 * matches the hotline card. Clicks on the card go to a listener the host sets, and they are
 * ignored until one is set.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import ch.mitaza.android.databinding.ViewPaymentMethodBinding
import ch.mystore.android.R

class PaymentMethodView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    private lateinit var binding: ViewPaymentMethodBinding
    private var onPaymentMethodClickListener: View.OnClickListener? = null

    init {
        init()
    }

    private fun init() {
        binding = ViewPaymentMethodBinding.inflate(LayoutInflater.from(context), this, true)

        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        setCardElevation(resources.getDimension(R.dimen.card_elevation))
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)
        // The listener is on the card itself, so a tap anywhere on it counts.
        setOnClickListener { onClick(it) }
    }

    private fun onClick(view: View) {
        // Because of ?., a click that arrives before setOnPaymentMethodClickListener is a no-op.
        onPaymentMethodClickListener?.onClick(view)
    }

    fun setOnPaymentMethodClickListener(onPaymentMethodClickListener: View.OnClickListener) {
        this.onPaymentMethodClickListener = onPaymentMethodClickListener
    }

    fun setPaymentMethod(paymentMethodType: String?, paymentMethodNumber: String?) {
        // A null type leaves the label empty.
        binding.tvPaymentMethodType.text = paymentMethodType

        if (paymentMethodNumber != null) {
            // Visibility is restored because an earlier call with a null number may have hidden
            // this row.
            binding.tvPaymentMethodNumber.visibility = View.VISIBLE
            binding.tvPaymentMethodNumber.text = paymentMethodNumber
        } else {
            // GONE rather than INVISIBLE, so the row takes no space. For example, ("Invoice",
            // null) shows only the type line.
            binding.tvPaymentMethodNumber.visibility = View.GONE
        }
    }
}
