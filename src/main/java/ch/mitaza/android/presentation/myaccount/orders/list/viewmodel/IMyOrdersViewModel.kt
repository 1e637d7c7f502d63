/*
 * Contract for order list view models that turn a stream of UI events into a stream of display
 * data.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import io.reactivex.Observable

interface IMyOrdersViewModel {
    fun bindUiEvents(uiEvents: Observable<FromUiEvent>): Observable<MyOrdersListDisplayData>
}
