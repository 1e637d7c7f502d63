/*
 * Describes how a payment ended: success with a transaction id, cancellation, or failure with a
 * message and an optional HTTP error. The private constructor forces the use of the factories,
 * which leave fields unrelated to the type null.
 */
package ch.mitaza.android.domain.payment

import retrofit2.HttpException

class PaymentEvent private constructor(
    val type: Type,
    val errorMessage: String?,
    val transactionId: String?,
    val httpException: HttpException?
) {

    enum class Type {
        SUCCESS, CANCELED, FAILED
    }

    /**
     * Prints only the type and the error message, leaving out the transaction id and the HTTP
     * exception.
     */
    override fun toString(): String {
        return "PaymentEvent{" +
                "type=" + type +
                ", errorMessage='" + errorMessage + '\''.toString() +
                '}'.toString()
    }

    companion object {

        fun createCanceled(): PaymentEvent {
            return PaymentEvent(Type.CANCELED, null, null, null)
        }

        fun createFailed(errorMessage: String?, httpException: HttpException?): PaymentEvent {
            return PaymentEvent(Type.FAILED, errorMessage, null, httpException)
        }

        fun createSuccess(transactionId: String?): PaymentEvent {
            return PaymentEvent(Type.SUCCESS, null, transactionId, null)
        }
    }
}
