/*
 * Event sent to the UI to open the channel with this id.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import ch.mitaza.android.presentation.uievents.toui.ToUiEvent

data class GoToChannel(val channelId: String) : ToUiEvent
