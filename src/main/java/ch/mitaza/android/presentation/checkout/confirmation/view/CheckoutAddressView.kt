/*
 * Shows one checkout address as a type label, name, street and city, with a button for changing
 * it. The constructor reads the label from the first attribute of the CheckoutAddressView
 * styleable, inflates the layout and wires the button. Button clicks go to the listener given to
 * setOnChangeAddressClick and are dropped until one is set. setAddress then fills the texts and
 * replaces the label according to whether the address is billing.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import ch.mitaza.android.R.styleable
import ch.mitaza.android.databinding.ViewCheckoutAddressBinding
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationAddress
import ch.mystore.android.R

class CheckoutAddressView : RelativeLayout {
    private lateinit var binding: ViewCheckoutAddressBinding
    private var onChangeAddressClick: View.OnClickListener? = null

    /**
     * Only the constructor with an AttributeSet exists, so the view is built by layout inflation
     * and not from code.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var addressType: String? = null
        val attributes = context.obtainStyledAttributes(attrs, styleable.CheckoutAddressView, 0, 0)
        try {
            addressType = attributes.getString(0)
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            attributes.recycle()
        }
        // With no attribute value, the label falls back to the billing text.
        if (addressType == null) {
            addressType = context.getString(R.string.address_type_billing)
        }
        init(addressType!!)
    }

    private fun init(addressType: String) {
        // attachToRoot true adds the inflated views as children of this RelativeLayout.
        binding = ViewCheckoutAddressBinding.inflate(LayoutInflater.from(context), this, true)
        binding.btnChangeAddress.setOnClickListener { this.onChangeAddress(it) }
        binding.tvAddressType.text = addressType
    }

    private fun onChangeAddress(view: View) {
        onChangeAddressClick?.onClick(view)
    }

    fun setAddress(address: CheckoutConfirmationAddress?) {
        // A null address keeps whatever the view showed before; nothing is cleared.
        if (address == null) {
            return
        }
        binding.tvAddressType.setText(
            if (address.isBilling) R.string.address_type_billing
            else R.string.address_type_shipping)
        // A null name marks an address not yet entered. Name and city are cleared and the street
        // line shows a prompt, for example the add-shipping-address text when isBilling is false.
        if (address.name != null) {
            binding.tvName.text = address.name
            binding.tvStreet.text = address.street
            binding.tvCity.text = address.city
        } else {
            binding.tvName.text = null;
            binding.tvStreet.setText(
                if (address.isBilling) R.string.checkout_add_billing_address
                else R.string.checkout_add_shipping_address
            )
            binding.tvCity.text = null;
        }
    }


    fun setOnChangeAddressClick(onChangeAddressClick: View.OnClickListener) {
        this.onChangeAddressClick = onChangeAddressClick
    }
}
