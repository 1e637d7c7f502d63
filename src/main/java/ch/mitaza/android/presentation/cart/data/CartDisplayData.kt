/*
 * Represents the whole cart screen state, built only through three factories: a filled cart, an
 * empty cart, or an error. The empty and error states share zero totals, -1 remaining time and
 * blank prices. Only the error state carries the ErrorNM and sets isError.
 */
package ch.mitaza.android.presentation.cart.data

import ch.mitaza.android.networking.models.ErrorNM

/**
 * Because the constructor is private, only these factories can pair errorResponse with isError.
 */
class CartDisplayData private constructor(
    val total: Int,
    val remainingTimeInMillis: Long,
    val totalPriceFull: String?,
    val totalPriceDiscounted: String,
    val cartListItems: List<CartListItem>,
    val errorResponse: ErrorNM?,
    val isError: Boolean
) {
    companion object {
        /**
         * Always clears the error fields, so a filled cart never reports an error.
         */
        fun create(
            total: Int,
            remainingTimeInMillis: Long,
            totalPriceFull: String?,
            totalPriceDiscounted: String,
            cartItems: List<CartListItem>
        ): CartDisplayData = CartDisplayData(
            total = total,
            remainingTimeInMillis = remainingTimeInMillis,
            totalPriceFull = totalPriceFull,
            totalPriceDiscounted = totalPriceDiscounted,
            cartListItems = cartItems,
            errorResponse = null,
            isError = false
        )
        fun createEmpty(): CartDisplayData =
            CartDisplayData(
                total = 0,
                remainingTimeInMillis = -1,
                totalPriceFull = "",
                totalPriceDiscounted = "",
                cartListItems = arrayListOf(),
                errorResponse = null,
                isError = false
            )

        /**
         * isError is true even when errorNM is null, so isError, not errorResponse, marks the
         * error state.
         */
        fun createError(errorNM: ErrorNM?): CartDisplayData =
            CartDisplayData(
                total = 0,
                remainingTimeInMillis = -1,
                totalPriceFull = "",
                totalPriceDiscounted = "",
                cartListItems = arrayListOf(),
                errorResponse = errorNM,
                isError = true
            )
    }
}
