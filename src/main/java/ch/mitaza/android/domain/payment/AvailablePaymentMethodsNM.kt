/*
 * Holds the list of payment method identifiers returned by the checkout API.
 */
package ch.mitaza.android.domain.payment

data class AvailablePaymentMethodsNM(
    val availablePaymentMethods: List<String>
)
