/*
 * Holds the payment spinner rows, the selected row index and optional card details.
 */
package ch.mitaza.android.presentation.checkout.payment.data

data class PaymentMethodDisplayData(
        val spinnerDisplayData: List<PaymentMethodSpinnerItem>,
        val selectedIndex: Int,
        val creditCardInfo: CreditCardInfo?
)
