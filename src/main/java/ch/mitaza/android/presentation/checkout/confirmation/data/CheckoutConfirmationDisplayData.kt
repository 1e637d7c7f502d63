/*
 * Holds everything the checkout confirmation screen displays: cart summary, items, payment,
 * discount, gifts, addresses, detail rows, an optional event and a warning. Values are collected
 * through the nested Builder, whose with methods each set one group of fields and return the same
 * builder for chaining. build then copies the collected values into this immutable object. Only
 * checkoutItemsDisplayData must be set before build, and every other field falls back to null,
 * zero or false. Detail is a value type for one labelled row that carries a color resource.
 */
package ch.mitaza.android.presentation.checkout.confirmation.data

import androidx.annotation.ColorRes
import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItemsDisplayData

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class CheckoutConfirmationDisplayData private constructor(
        val cartId: String?,
        val totalItemsCount: Int,
        val remainingTimeInMillis: Long,
        val totalFullPrice: String?,
        val totalDiscountedPrice: String?,
        val checkoutItemsDisplayData: CheckoutItemsDisplayData,
        val hotlinePhoneNumber: String?,
        val paymentType: String?,
        val paymentNumber: String?,
        val discountCode: String?,
        val giftsText: String?,
        private val hasFreeShipping: Boolean,
        val billingAddress: CheckoutConfirmationAddress?,
        val shippingAddress: CheckoutConfirmationAddress?,
        private val hasAddressNotes: Boolean,
        private val addressNotesFlags: String?,
        val details: List<Detail>?,
        val event: CheckoutConfirmationEvent?,
        val warningMessage: String?,
        val giftEarnedData: GiftEarnedView.Data?
) {
    /**
     * The free shipping flag is a private property, read through this method.
     */
    fun hasFreeShipping(): Boolean = hasFreeShipping

    /**
     * Value type compared on all three fields; valueColorRes is an Android color resource id, not
     * a color value.
     */
    class Detail(val label: String, val value: String, @ColorRes val valueColorRes: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Detail) return false

            if (label != other.label) return false
            if (value != other.value) return false
            if (valueColorRes != other.valueColorRes) return false

            return true
        }

        /**
         * Mixes the same fields as equals with the multiplier 31, so equal rows hash alike.
         */
        override fun hashCode(): Int {
            var result = label.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + valueColorRes
            return result
        }

        override fun toString(): String {
            return "Detail(label=$label, value=$value, valueColorRes=$valueColorRes)"
        }


    }

    /**
     * Each with method overwrites any earlier value, so the last call for a field wins. build
     * reads the current state and may be called more than once.
     */
    class Builder() {
        private var cartId: String? = null
        private var totalItemsCount: Int = 0
        /**
         * Stays 0 unless withRemainingMillis is called.
         */
        private var remainingTimeInMillis: Long = 0
        private var totalFullPrice: String? = null
        private var totalDiscountedPrice: String? = null
        private var details: List<Detail>? = null
        private var checkoutItemsDisplayData: CheckoutItemsDisplayData? = null
        private var hotlinePhoneNumber: String? = null
        private var paymentType: String? = null
        private var paymentNumber: String? = null
        private var discountCode: String? = null
        private var gifts: String? = null
        private var hasFreeShipping: Boolean = false
        private var billingAddress: CheckoutConfirmationAddress? = null
        private var shippingAddress: CheckoutConfirmationAddress? = null
        private var hasAddressNotes = false
        private var addressNotesFlags: String? = null
        private var event: CheckoutConfirmationEvent? = null
        private var warningMessage: String? = null
        private var giftEarnedData: GiftEarnedView.Data? = null

        /**
         * Reports whether withEvent has stored a non-null event so far.
         */
        fun hasEvent(): Boolean = event != null

        /**
         * Throws NullPointerException if checkoutItemsDisplayData is still null, either because
         * withCheckoutItems was never called or because it was given null. All other fields pass
         * through unchanged, with gifts becoming giftsText.
         */
        fun build() = CheckoutConfirmationDisplayData(
                cartId = cartId,
                totalItemsCount = totalItemsCount,
                remainingTimeInMillis = remainingTimeInMillis,
                totalFullPrice = totalFullPrice,
                totalDiscountedPrice = totalDiscountedPrice,
                checkoutItemsDisplayData = checkoutItemsDisplayData!!,
                hotlinePhoneNumber = hotlinePhoneNumber,
                paymentType = paymentType,
                paymentNumber = paymentNumber,
                discountCode = discountCode,
                giftsText = gifts,
                hasFreeShipping = hasFreeShipping,
                billingAddress = billingAddress,
                shippingAddress = shippingAddress,
                hasAddressNotes = hasAddressNotes,
                addressNotesFlags = addressNotesFlags,
                details = details,
                event = event,
                warningMessage = warningMessage,
                giftEarnedData = giftEarnedData
        )

        fun withAddressNotesFlags(addressNotesFlags: String?): Builder {
            this.addressNotesFlags = addressNotesFlags
            return this
        }

        /**
         * Sets both addresses at once, so passing null for one clears any address set before.
         */
        fun withAddresses(
                billingAddress: CheckoutConfirmationAddress?,
                shippingAddress: CheckoutConfirmationAddress?
        ): Builder {
            this.billingAddress = billingAddress
            this.shippingAddress = shippingAddress
            return this
        }

        fun withCheckoutItems(checkoutItemsDisplayData: CheckoutItemsDisplayData?): Builder {
            this.checkoutItemsDisplayData = checkoutItemsDisplayData
            return this
        }

        fun withDetails(details: List<Detail>?): Builder {
            this.details = details
            return this
        }

        fun withDiscountCode(discountCode: String?): Builder {
            this.discountCode = discountCode
            return this
        }

        fun withEvent(event: CheckoutConfirmationEvent?): Builder {
            this.event = event
            return this
        }

        fun withFreeShipping(hasFreeShipping: Boolean): Builder {
            this.hasFreeShipping = hasFreeShipping
            return this
        }

        /**
         * Unlike most setters, this one takes a non-null value, so it cannot clear giftEarnedData
         * once it is set.
         */
        fun withGiftEarnedTexts(giftEarnedData: GiftEarnedView.Data): Builder {
            this.giftEarnedData = giftEarnedData
            return this
        }

        fun withGifts(giftsText: String?): Builder {
            this.gifts = giftsText
            return this
        }

        fun withHotlineNumber(hotlinePhoneNumber: String?): Builder {
            this.hotlinePhoneNumber = hotlinePhoneNumber
            return this
        }

        /**
         * Stores the payment type together with the number, which arrives already formatted.
         */
        fun withPaymentMethod(paymentType: String?, numberFormatted: String?): Builder {
            this.paymentType = paymentType
            this.paymentNumber = numberFormatted
            return this
        }

        /**
         * Takes the value as given with no range check, so zero or negative times pass through.
         */
        fun withRemainingMillis(remainingTimeInMillis: Long): Builder {
            this.remainingTimeInMillis = remainingTimeInMillis
            return this
        }

        /**
         * Sets the cart summary as a group. totalDiscountedPrice is non-null here even though the
         * stored field and the built property are nullable, so a null discounted price can only
         * come from never calling this method.
         */
        fun withSummary(cartId: String?, totalItemsCount: Int, totalFullPrice: String?, totalDiscountedPrice: String)
                : Builder {
            this.cartId = cartId
            this.totalItemsCount = totalItemsCount
            this.totalFullPrice = totalFullPrice
            this.totalDiscountedPrice = totalDiscountedPrice
            return this
        }

        fun withWarningMessage(warningMessage: String?): Builder {
            this.warningMessage = warningMessage
            return this
        }

    }
}
