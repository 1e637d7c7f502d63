/*
 * Carries the return rows that MyReturnsViewModel.getData builds for the list.
 */
package ch.mitaza.android.presentation.myaccount.orders.returns.view.list

data class MyReturnsDisplayData(
    val returnItems: List<ReturnItem>
)
