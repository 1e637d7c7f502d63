package ch.mitaza.android.networking.models.account

import ch.mitaza.android.networking.models.cart.CartNM

/**
 * The answer to a confirmed checkout: the ordered cart, or none while the order is still being
 * booked.
 */
data class CheckoutSuccessNM(val cart: CartNM?)
