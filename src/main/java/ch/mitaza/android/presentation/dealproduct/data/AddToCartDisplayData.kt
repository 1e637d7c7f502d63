/*
 * Pairs a show-cart flag with an optional error message.
 */
package ch.mitaza.android.presentation.dealproduct.data

data class AddToCartDisplayData(
    val showCart: Boolean,
    val errorMessage: String?
)
