/*
 * Adds a price total for a cart category.
 */
package ch.mitaza.android.networking.models.cart

/**
 * Sums price times qty for each item; each item's product must be non-null.
 */
fun CartCategoryNM.totalPrice(): Double =
    items.map { item -> (item.product!!.price * item.qty).toDouble() }.sum()
