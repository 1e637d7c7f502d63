package ch.mitaza.android.presentation.myaccount.orders.returns.view.details

/**
 * The rows of one return, in display order: header, return info, returned items, footer.
 */
data class MyReturnDisplayData(
    val items: List<MyReturnItem>
)
