/*
 * Carries payment query parameters and URL, and derives auto-settlement from the query.
 */
package ch.mitaza.android.networking.models

data class PaymentResponseNM(
    val query: Map<String, String>?,
    val paymentUrl: String?,
    val aliasUsed: Boolean = false
) {
    /**
     * Only an exact "true" counts; a null query or a missing key gives false.
     */
    val isAutoSettlement: Boolean
        get() = query?.get(KEY_AUTO_SETTLEMENT) == "true"

    companion object {
        private const val KEY_AUTO_SETTLEMENT = "autoSettlement"
    }
}
