package ch.mitaza.android.networking.models

import com.google.gson.JsonObject

/**
 * Request for the parameters of a payment: either with a stored alias (aliasId) or with a new
 * payment method that is stored as an alias when storePaymentMethod is true.
 */
class PaymentRequestNM private constructor(
    val paymentMethod: String?,
    val aliasId: Long?,
    val storePaymentMethod: Boolean,
    val userInfo: JsonObject?
) {
    companion object {
        @JvmStatic
        fun createAliasPaymentRequest(paymentMethod: String?, aliasId: Long, userInfo: JsonObject?) =
            PaymentRequestNM(paymentMethod, aliasId, false, userInfo)

        @JvmStatic
        fun createNewPaymentRequest(paymentMethod: String?, storePaymentMethod: Boolean, userInfo: JsonObject?) =
            PaymentRequestNM(paymentMethod, null, storePaymentMethod, userInfo)
    }
}
