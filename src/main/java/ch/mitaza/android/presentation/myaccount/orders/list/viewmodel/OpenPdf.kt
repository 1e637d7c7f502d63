/*
 * Defines a UI event that asks to open the PDF for the order it carries.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.networking.models.account.OrderNM
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

data class  OpenPdf(val orderNM: OrderNM) : FromUiEvent
