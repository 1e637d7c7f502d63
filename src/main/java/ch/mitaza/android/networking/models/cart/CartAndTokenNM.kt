/*
 * Pairs a cart with a token that may be null.
 */
package ch.mitaza.android.networking.models.cart

data class CartAndTokenNM(
        val cart: CartNM,
        val token: String?
)
