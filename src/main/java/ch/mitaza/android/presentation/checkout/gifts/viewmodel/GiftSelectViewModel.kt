/*
 * Connects the gift selection screen to the checkout interactor. Gifts are read synchronously and
 * mapped into display rows. The rows the user ticked go back as gift ids on the IO scheduler.
 * Errors first reach the inherited handleError and are then turned into a failed GiftEvent, so
 * upstream failures reach the caller as an event instead of an error.
 */
package ch.mitaza.android.presentation.checkout.gifts.viewmodel

import ch.mitaza.android.domain.checkout.CheckoutInteractor
import ch.mitaza.android.networking.models.DiscountCodeNM
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.presentation.checkout.gifts.data.GiftDisplayData
import ch.mitaza.android.presentation.checkout.gifts.data.GiftEvent
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class GiftSelectViewModel(private val checkoutInteractor: CheckoutInteractor) : HandledErrorViewModelImpl() {

    fun getGiftDisplayData() : List<GiftDisplayData> {
        return checkoutInteractor.getGifts().map { gift -> GiftDisplayData(
                gift.id,
                gift.label,
                gift.isSelected) }
    }

    fun selectGifts(giftDisplayDatas: List<GiftDisplayData>) : Single<GiftEvent> {
        return checkoutInteractor.selectGifts(toGiftIdList(giftDisplayDatas))
                .subscribeOn(Schedulers.io())
                .map { GiftEvent.createSuccessful(it) }
                .doOnError { handleError(it) }
                .onErrorReturn {
                    // HTTP failures carry the server message parsed by ErrorNM, and any other
                    // throwable yields a failed event with a null message.
                    when (it) {
                        is HttpException -> { val errorNM = ErrorNM.fromHttpException(it)
                            GiftEvent.createFailed(errorNM.message)}
                        else -> GiftEvent.createFailed(null)
                    }
                }
                .singleOrError()
    }

    /**
     * Only rows with isSelected set become ids. An empty list, or one with nothing selected, still
     * produces an empty id list that is sent on.
     */
    private fun toGiftIdList(list: List<GiftDisplayData>): List<DiscountCodeNM.GiftIdNM> {
        return list
                .filter { it.isSelected }
                .map { DiscountCodeNM.GiftIdNM(it.id) }
    }

}
