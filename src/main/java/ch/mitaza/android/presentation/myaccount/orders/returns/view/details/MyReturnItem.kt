/*
 * Defines the four row kinds of the return detail list: a header, return info, one row per
 * returned product, and the footer address, each holding the values the adapter formats.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

sealed class MyReturnItem {
    data class HeaderItem(
        val rmaId: String
    ) : MyReturnItem()
    data class ReturnInfoItem(
        val invoiceNumber: String,
        val returnCreationDate: String,
        val status: String,
    ) : MyReturnItem()
    data class OrderItem(
        val name: String,
        val sku: String,
        val qtyReturned: Int,
        val reason: String,
    ) : MyReturnItem()
    data class FooterItem(
        val address: String
    ): MyReturnItem()
}
