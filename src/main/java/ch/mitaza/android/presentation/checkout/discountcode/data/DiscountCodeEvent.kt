/*
 * Outcome of applying a discount code. The private constructor means instances come only from the
 * two factories, and only a failure may carry a null message.
 */
package ch.mitaza.android.presentation.checkout.discountcode.data

class DiscountCodeEvent private constructor(
        val type: Type,
        val message: String?) {

    enum class Type {
        SUCCESS,
        FAILED
    }

    companion object {
        fun createFailed(message: String?): DiscountCodeEvent {
            return DiscountCodeEvent(Type.FAILED, message)
        }

        fun createSuccessful(message: String): DiscountCodeEvent {
            return DiscountCodeEvent(Type.SUCCESS, message)
        }
    }
}
