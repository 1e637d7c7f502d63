/*
 * Turns a stream of UI events into gift-list display states. Load and swipe-to-refresh events each
 * subscribe again to the account gifts request, whose response is mapped into formatted display
 * data. Continue-shopping events fetch the channels and emit a navigation event. The gifts stream
 * stores every result in cachedData, including the error fallback. Both the fallback and the
 * continue-shopping path read cachedData back, so continue-shopping expects a gifts result to have
 * arrived first.
 */
package ch.mitaza.android.presentation.myaccount.gifts.viewmodel

import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.account.AccountGiftsResponseNM
import ch.mitaza.android.presentation.myaccount.gifts.data.MyGiftsDisplayData
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.ContinueShopping
import ch.mitaza.android.presentation.myaccount.orders.list.viewmodel.GoToChannel
import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent
import ch.mitaza.android.presentation.uievents.fromui.Load
import ch.mitaza.android.presentation.uievents.fromui.SwipeToRefresh
import ch.mitaza.android.presentation.uievents.toui.Event
import ch.mitaza.android.util.StringUtils

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

@Suppress("unused")
class MyGiftsViewModel(
        accountApi: AccountApi,
        private val channelInteractor: ChannelInteractor,
        private val googleAnalyticsHelper: GoogleAnalyticsHelper
    ) {

    /**
     * Last emitted display data. It is written by the gifts stream and read on error and by
     * continue-shopping.
     */
    private var cachedData: MyGiftsDisplayData? = null

    /**
     * Each Load or SwipeToRefresh subscribes to this chain anew on the io scheduler. An error is
     * logged and replaced by the cached data, or by an empty list with no navigation event if
     * nothing has loaded yet. doOnNext comes after onErrorReturn, so the fallback is cached too.
     */
    private val gifts =
        accountApi
            .getGifts()
            .subscribeOn(Schedulers.io())
            .map(this::toDisplayData)
            .doOnError { Timber.e(it) }
            .onErrorReturn { cachedData ?: MyGiftsDisplayData(ArrayList(0), null) }
            .doOnNext { cachedData = it }

    private val load = ObservableTransformer<Load, MyGiftsDisplayData> {
        it.flatMap { gifts }
    }

    private val refresh = ObservableTransformer<SwipeToRefresh, MyGiftsDisplayData> {
        it.flatMap { gifts }
    }

    /**
     * Keeps the current gift list unchanged and adds a one-shot Event carrying a GoToChannel built
     * from the first channel's id.
     */
    private val continueShopping = ObservableTransformer<ContinueShopping.GiftsContinueShopping, MyGiftsDisplayData> {
        it.flatMap {
            channelInteractor
                .getChannels()
                .subscribeOn(Schedulers.io())
                .map {
                    val data = cachedData!!
                    val gifts = data.gifts
                    val id = it[0].id

                    MyGiftsDisplayData(gifts, Event<GoToChannel>(GoToChannel(id)))
                }
        }
    }

    /**
     * A null response or null gifts list gives an empty list. A missing name shows as "N/A".
     */
    private fun toDisplayData(response: AccountGiftsResponseNM?): MyGiftsDisplayData {
        val giftsMetaData = response?.gifts ?: return MyGiftsDisplayData(gifts = ArrayList(0), goToChannel = null)

        val giftsList = ArrayList<MyGiftsDisplayData.Gift>(giftsMetaData.size)
        var totalOfGifts = 0f

        giftsMetaData.forEach { giftNM ->
            val name = giftNM.name ?: "N/A"
            // Percentage values are truncated to an int, so 12.5 shows as "12 %". Other values are
            // formatted prices prefixed with CHF.
            val amount = if(giftNM.amount.isPercentage) {
                "${giftNM.amount.value.toInt()} %"
            } else {
                "CHF ${StringUtils.formatPrice(giftNM.amount.value)}"
            }
            val creationDate = giftNM.creationDate
            val expirationDate = giftNM.expirationDate

            giftsList += MyGiftsDisplayData.Gift(name, amount, creationDate, expirationDate)
            // Only money amounts are summed. For example, CHF 20, CHF 5.5 and 10 % give a total of
            // 25.5, which is sent to analytics as the string "25.5".
            if(!giftNM.amount.isPercentage) {
                totalOfGifts += giftNM.amount.value
            }
        }

        googleAnalyticsHelper.trackCustomDimension(32, totalOfGifts.toString())

        return MyGiftsDisplayData(gifts = giftsList, goToChannel = null)
    }

    /**
     * publish shares one subscription to uiEvents among the three ofType branches, so the debug
     * log runs once per event. Results from concurrent requests are merged in arrival order.
     */
    fun bindUiEvents(uiEvents: Observable<FromUiEvent>): Observable<MyGiftsDisplayData> =
        uiEvents
            .doOnNext { Timber.d("UiEvent: %s", it) }
            .publish {
                Observable.merge(
                    it.ofType(Load::class.java).compose(load),
                    it.ofType(SwipeToRefresh::class.java).compose(refresh),
                    it.ofType(ContinueShopping.GiftsContinueShopping::class.java).compose(continueShopping)
                )
            }
}
