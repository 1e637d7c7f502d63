/*
 * Card that holds a billing and a shipping address view, a same-shipping-address switch and a
 * warning text. The child views' change-address clicks are routed to the billing and shipping
 * listeners. Toggling the switch hides or shows the billing view with an animated bounds change,
 * then notifies onSameAddressToggle. setAddresses fills both children and derives the switch state
 * and billing visibility from the data. It also takes the switch listener off while setting
 * isChecked, so data updates do not reach onSameAddressToggle.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import ch.mitaza.android.MyApp
import ch.mitaza.android.databinding.ViewCheckoutAddressesBinding
import ch.mitaza.android.domain.address.CheckoutAddressInteractor
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationAddress
import ch.mystore.android.R
import timber.log.Timber

class CheckoutAddressesView : CardView {
    private lateinit var binding: ViewCheckoutAddressesBinding
    private lateinit var checkoutAddressInteractor: CheckoutAddressInteractor
    private var maxTextLength = 0
    private var onBillingAddressChange: View.OnClickListener? = null
    private var onSameAddressToggle: CompoundButton.OnCheckedChangeListener? = null
    private var onShippingAddressChange: View.OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        binding = ViewCheckoutAddressesBinding.inflate(LayoutInflater.from(context), this, true)
        maxTextLength = resources.getInteger(R.integer.food_notes_max_length)
        // The cast needs the application context to be MyApp; any other Application class throws
        // ClassCastException here.
        checkoutAddressInteractor = (context.applicationContext as MyApp).applicationComponent
            .provideCheckoutAddressInteractor()
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        cardElevation = resources.getDimension(R.dimen.card_elevation)
        // Compat padding reserves room inside the card for its shadow.
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)
        binding.switchSameShippingAddress.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onSwitchChange(buttonView, isChecked)
        }
        binding.checkoutAddressBilling.setOnChangeAddressClick { this.onChangeBillingAddress(it) }
        binding.checkoutAddressShipping.setOnChangeAddressClick { this.onChangeShippingAddress(it) }
    }

    private fun onChangeBillingAddress(view: View) {
        onBillingAddressChange?.onClick(view)
    }

    private fun onChangeShippingAddress(view: View) {
        onShippingAddressChange?.onClick(view)
    }

    private fun onSwitchChange(button: CompoundButton, isChecked: Boolean) {
        // The transition starts on the window's root view, not on this card, so views outside the
        // card that shift when the billing view appears or disappears are animated too. It must
        // run before the visibility change so the start bounds are captured.
        TransitionManager.beginDelayedTransition(rootView as ViewGroup, ChangeBounds())
        // Checked means the shipping address is also used for billing, so the billing view is
        // hidden.
        binding.checkoutAddressBilling.visibility = if (isChecked) View.GONE else View.VISIBLE
        // The outer listener is called after the local visibility change has been applied.
        onSameAddressToggle?.onCheckedChanged(button, isChecked)
    }

    override fun onAttachedToWindow() {
        Timber.d("onAttachedToWindow()")
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow()")
        super.onDetachedFromWindow()
    }

    fun setAddresses(
        billingAddress: CheckoutConfirmationAddress?,
        shippingAddress: CheckoutConfirmationAddress?,
        warning: String?
    ) {
        binding.checkoutAddressBilling.setAddress(billingAddress)
        binding.checkoutAddressShipping.setAddress(shippingAddress)
        // Treated as the same address when no shipping address is set or both share the same id
        val sameAddress = shippingAddress == null || shippingAddress.name == null ||
            (billingAddress != null && shippingAddress.id == billingAddress.id)
        // Set directly, without a transition, so loading data does not animate.
        binding.checkoutAddressBilling.visibility = if (sameAddress) View.GONE else View.VISIBLE
        // Update the switch without triggering the listener
        binding.switchSameShippingAddress.setOnCheckedChangeListener(null)
        binding.switchSameShippingAddress.isChecked = sameAddress
        // Reattaches the same handler that init installs, so user toggles work again after the
        // update.
        binding.switchSameShippingAddress.setOnCheckedChangeListener { compoundButton, isChecked ->
            this.onSwitchChange(compoundButton, isChecked)
        }
        // An empty string is treated like null and hides the warning.
        if (!warning.isNullOrEmpty()) {
            binding.tvWarning.visibility = View.VISIBLE
            binding.tvWarning.text = warning
        } else {
            binding.tvWarning.visibility = View.GONE
        }
    }

    fun setOnBillingAddressChange(onBillingAddressChange: View.OnClickListener) {
        this.onBillingAddressChange = onBillingAddressChange
    }

    fun setOnSameAddressToggle(onSameAddressToggle: CompoundButton.OnCheckedChangeListener) {
        this.onSameAddressToggle = onSameAddressToggle
    }

    fun setOnShippingAddressChange(onShippingAddressChange: View.OnClickListener) {
        this.onShippingAddressChange = onShippingAddressChange
    }
}
