/*
 * Pairs the rows to list with the article count for the header.
 */
package ch.mitaza.android.presentation.customviews.checkoutitems.data

data class CheckoutItemsDisplayData(val checkoutItems: List<CheckoutItem>, val total: Int)
