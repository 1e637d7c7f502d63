/*
 * Groups a cart's optional shipping-reduction message and its gift-earned message.
 */
package ch.mitaza.android.networking.models.cart

data class MessagesNM (

        val shippingReduction: FreeShippingNM?,

        val giftEarned: GiftEarnedNM,

        )
