/*
 * Bundles gift rows, whose amounts and dates arrive as preformatted strings, with an optional
 * GoToChannel event.
 */
package ch.mitaza.android.presentation.myaccount.gifts.data

import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.GoToChannel
import ch.mitaza.android.presentation.uievents.toui.Event

class MyGiftsDisplayData(val gifts: List<Gift>, val goToChannel: Event<GoToChannel>?) {

    class Gift(val name: String, val amount: String,
               val creationDate: String, val expirationDate: String)
}
