/*
 * Describes one outcome of the checkout confirmation, tagged by Type and carrying whichever
 * payload that type needs. The factories fill error with an ErrorNM for failed payments, invalid
 * discount codes and message-based errors. detailedErrorNM is set only for MIN_AMOUNT,
 * transactionId only for a successful payment and handledError only for an address out of range,
 * while EMPTY_CHECKOUT carries nothing.
 */
package ch.mitaza.android.presentation.checkout.confirmation.data

import ch.mitaza.android.networking.models.DetailedErrorNM
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.presentation.handlederror.AddressNotInRangeError
import ch.mitaza.android.presentation.handlederror.HandledError

/**
 * Private, so the pairing of type and payload is fixed by the factories below.
 */
class CheckoutConfirmationEvent private constructor(
    val type: Type,
    val error: ErrorNM?,
    val detailedErrorNM: DetailedErrorNM?,
    val transactionId: String? = null,
    val handledError: HandledError? = null
) {
    companion object {
        fun createAddressOutOfRangeError(error: AddressNotInRangeError) =
            CheckoutConfirmationEvent(Type.ADDRESS_OUT_OF_RANGE, null, null, handledError = error)


        /**
         * Wraps a plain message in a new ErrorNM, so it is read through error like the payment and
         * discount errors.
         */
        fun createApiError(message: String?) =
            CheckoutConfirmationEvent(Type.API_ERROR, ErrorNM().apply { this.message = message }, null)

        fun createEmptyCheckout() =
            CheckoutConfirmationEvent(Type.EMPTY_CHECKOUT, null, null)

        fun createFailedPayment(error: ErrorNM) =
            CheckoutConfirmationEvent(
                Type.PAYMENT_FAILED,
                error,
                null
            )

        fun createInvalidDiscountCodeError(error: ErrorNM) =
            CheckoutConfirmationEvent(Type.INVALID_DISCOUNT_CODE, error, null)


        fun createMinAmountError(error: DetailedErrorNM) =
            CheckoutConfirmationEvent(Type.MIN_AMOUNT, null, error)

        fun createMissingAddressError(errorMessage: String) =
            CheckoutConfirmationEvent(Type.MISSING_ADDRESS, ErrorNM().apply { this.message = errorMessage }, null)

        fun createMissingPaymentError(errorMessage: String) =
            CheckoutConfirmationEvent(Type.MISSING_PAYMENT, ErrorNM().apply { this.message = errorMessage }, null)

        /**
         * The transaction id may be null; it is passed by position into the defaulted
         * transactionId slot.
         */
        fun createSuccessfulPayment(transactionId: String?): CheckoutConfirmationEvent =
            CheckoutConfirmationEvent(Type.PAYMENT_SUCCESSFUL, null, null, transactionId)
    }

    enum class Type {
        PAYMENT_SUCCESSFUL,
        PAYMENT_FAILED,
        MISSING_ADDRESS,
        MISSING_PAYMENT,
        INVALID_DISCOUNT_CODE,
        EMPTY_CHECKOUT,
        MIN_AMOUNT,
        ADDRESS_OUT_OF_RANGE,
        API_ERROR
    }
}
