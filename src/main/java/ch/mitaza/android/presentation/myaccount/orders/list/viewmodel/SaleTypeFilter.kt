/*
 * A UI event carrying the sale types chosen as the list filter.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

data class SaleTypeFilter(
    val filters: List<SaleType>
) : FromUiEvent
