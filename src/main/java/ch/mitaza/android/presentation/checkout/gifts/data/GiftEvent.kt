/*
 * Holds the outcome of saving gift choices as a type plus an optional message, and it can only be
 * built through the two factories.
 */
package ch.mitaza.android.presentation.checkout.gifts.data

class GiftEvent private constructor(val type:Type, val message: String?) {
    enum class Type{
        SUCCESS,
        FAILED
    }
    companion object {
        fun createSuccessful(message:String):GiftEvent = GiftEvent(Type.SUCCESS, message)

        fun createFailed(message: String?): GiftEvent = GiftEvent(Type.FAILED, message)
    }
}
