/*
 * A dialog request with a title and message, plus an order id that may be null.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.uievents.toui.ShowDialog

class ShowPdfDialog(
    title: String?,
    message: String,
    val orderId: String?
) : ShowDialog(title, message)
