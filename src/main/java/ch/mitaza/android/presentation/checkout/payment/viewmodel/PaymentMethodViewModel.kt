/*
 * Builds the display data for the payment picker and tracks which method is selected. refreshData
 * runs once from init. It zips the local provider with reference data and a swiss-billing
 * availability flag, then turns them into rows, a selected index and optional prefilled card
 * details. The result goes into a BehaviorSubject exposed as data, so a new subscriber gets the
 * latest value. Failures go to a PublishSubject exposed as errors, so only current subscribers see
 * them. onMethodSelected and deleteAlias change selectedPaymentMethodId, and
 * getSelectedPaymentMethod maps a chosen row back to its PaymentMethod.
 */
package ch.mitaza.android.presentation.checkout.payment.viewmodel

import android.content.res.Resources
import androidx.annotation.DrawableRes
import ch.datatrans.payment.PaymentMethodType
import ch.datatrans.payment.PaymentMethodType.AMEX
import ch.datatrans.payment.PaymentMethodType.DINERS
import ch.datatrans.payment.PaymentMethodType.SWISSBILLING
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.domain.payment.AliasInteractor
import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor
import ch.mitaza.android.domain.payment.methods.AliasPaymentMethod
import ch.mitaza.android.domain.payment.methods.CreditCard
import ch.mitaza.android.domain.payment.methods.NewPaymentMethod
import ch.mitaza.android.domain.payment.methods.PaymentMethod
import ch.mitaza.android.domain.payment.methods.PaymentMethodProvider
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.presentation.checkout.payment.data.CreditCardInfo
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodDisplayData
import ch.mitaza.android.presentation.checkout.payment.data.PaymentMethodSpinnerItem
import ch.mystore.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException
import timber.log.Timber

class PaymentMethodViewModel(
    paymentMethods: Array<PaymentMethod>,
    private var selectedPaymentMethodId: Long,
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val availablePaymentMethodInteractor: AvailablePaymentMethodInteractor,
    private val aliasInteractor: AliasInteractor
) {

    /**
     * Holds the one provider that every lookup and alias removal goes through. An alias deleted
     * here therefore stays gone on later refreshes.
     */
    private val paymentMethodProvider: PaymentMethodProvider =
        PaymentMethodProvider(paymentMethods)

    private val resources: Resources = MyAppBase.getInstance().resources

    /**
     * Publish subject, so an error emitted before anyone subscribes is lost.
     */
    private val errorSubject: Subject<String> = PublishSubject.create()
    /**
     * Behavior subject, so each new subscriber first receives the last display data that was
     * pushed.
     */
    private val subject: Subject<PaymentMethodDisplayData> = BehaviorSubject.create()

    /**
     * Kotlin runs property initializers and init blocks in source order. The subjects above are
     * therefore already created when refreshData uses them.
     */
    init {
        refreshData()
    }

    @DrawableRes
    private fun drawableForPaymentMethod(paymentMethodType: PaymentMethodType): Int = when (paymentMethodType) {
        PaymentMethodType.MASTERCARD -> R.drawable.ic_mastercard
        PaymentMethodType.VISA -> R.drawable.ic_visa
        PaymentMethodType.AMEX -> R.drawable.ic_americanexpress
        PaymentMethodType.DINERS -> R.drawable.ic_diners
        PaymentMethodType.PAYPAL -> R.drawable.ic_paypal
        PaymentMethodType.SWISSBILLING -> R.drawable.ic_swissbilling
        PaymentMethodType.PFCARD,
        PaymentMethodType.PFEFINANCE -> R.drawable.ic_post
        PaymentMethodType.TWINT -> R.drawable.ic_twint
        else -> 0
    }

    /**
     * A missing or empty reference list means no filtering, so every method passes. Otherwise the
     * method's string ID must match one of the listed IDs.
     */
    private fun isIncludedInReferenceData(paymentMethodId: String, _referenceData: ReferenceDataNM): Boolean {
        if (_referenceData.paymentMethods == null || _referenceData.paymentMethods.isEmpty()) return true
        return _referenceData.paymentMethods.any { it.id == paymentMethodId }
    }

    /**
     * Keeps the provider's new methods that pass the reference-data check, and drops SWISSBILLING
     * unless it is available. It also sets the card input rules: AMEX allows 15 digits and a
     * 4-digit CVV; DINERS allows 14 digits and a 3-digit CVV, with spaces at indices 4, 10 and 14;
     * every other type allows 16 digits and a 3-digit CVV.
     */
    private fun newPaymentMethods(
        paymentMethodProvider: PaymentMethodProvider,
        _referenceData: ReferenceDataNM,
        isSwissBillingAvailable: Boolean
    ): List<PaymentMethodSpinnerItem> {
        val paymentMethods = mutableListOf<PaymentMethodSpinnerItem>()
        paymentMethodProvider.newPaymentMethods.forEach {
            if (isIncludedInReferenceData(it.pMethod, _referenceData)
                && (it.dataTransType != SWISSBILLING || isSwissBillingAvailable)
            ) {
                paymentMethods.add(
                    PaymentMethodSpinnerItem.createNew(
                        drawableForPaymentMethod(it.dataTransType),
                        it.displayType,
                        it.id,
                        it.isCreditCard,
                        maxLengthNumber = when (it.dataTransType) {
                            AMEX -> 15
                            DINERS -> 14
                            else -> 16
                        },
                        cvvLength = if (it.dataTransType == AMEX) 4 else 3,
                        spaceIndices = if (it.dataTransType == DINERS) intArrayOf(4, 10, 14) else null,
                        detectionPattern = it.detectionPattern
                    )
                )
            }
        }
        return paymentMethods
    }

    /**
     * With aliases, the row order is: saved header, aliases, new header, new methods. For example,
     * 2 aliases and 3 new methods give 7 rows, with the first alias at index 1. With no aliases
     * there are no headers at all.
     */
    private fun toDisplayData(
        paymentMethodProvider: PaymentMethodProvider,
        _referenceData: ReferenceDataNM,
        isSwissBillingAvailable: Boolean
    ): PaymentMethodDisplayData {
        val paymentMethods = mutableListOf<PaymentMethodSpinnerItem>()

        val aliases = paymentMethodProvider.aliasPaymentMethods
        if (aliases.isNotEmpty()) {
            paymentMethods.apply {
                add(
                    PaymentMethodSpinnerItem.createHeader(
                        resources.getString(R.string.multialias_saved_payment_method)
                    )
                )
                addAll(aliases.toPaymentMethodSpinnerItem())
                add(
                    PaymentMethodSpinnerItem.createHeader(
                        resources.getString(R.string.multialias_new_payment_method)
                    ))
                addAll(newPaymentMethods(paymentMethodProvider, _referenceData, isSwissBillingAvailable))
            }
        } else {
            paymentMethods.addAll(newPaymentMethods(paymentMethodProvider, _referenceData, isSwissBillingAvailable))
        }

        val selectedPM = paymentMethodProvider.getPaymentMethodWithId(selectedPaymentMethodId)
        // Prefills the card form only when the selected method is a new method that already holds
        // card details. getSelectedPaymentMethod stores those details, so they come back on a
        // later refresh.
        val preFilledCreditCard = if (selectedPM is NewPaymentMethod
            && selectedPM.creditCard != null
        ) {
            CreditCardInfo(
                selectedPM.displayType,
                selectedPM.creditCard!!.cardHolderName,
                selectedPM.creditCard!!.cardNumber,
                selectedPM.creditCard!!.cvv,
                selectedPM.creditCard!!.expirationMonth,
                selectedPM.creditCard!!.expirationYear,
                selectedPM.creditCard!!.isSaveAlias
            )
        } else {
            null
        }

        // If the selected ID is not in the rows, for example because reference data filtered it
        // out, the index falls back to 0.
        val selectedPosition = paymentMethods
            .indexOfFirst { it.id == selectedPaymentMethodId }
            .takeIf { it >= 0 } ?: 0

        return PaymentMethodDisplayData(
            spinnerDisplayData = paymentMethods,
            selectedIndex = selectedPosition,
            creditCardInfo = preFilledCreditCard
        )
    }

    /**
     * Declared inside the class so it can use drawableForPaymentMethod.
     */
    private fun List<AliasPaymentMethod>.toPaymentMethodSpinnerItem(): List<PaymentMethodSpinnerItem> {
        return map {
            PaymentMethodSpinnerItem.createAlias(
                icon = drawableForPaymentMethod(it.dataTransType),
                id = it.id,
                cardType = it.displayType,
                cardTypeShort = it.displayTypeShort,
                textRight = it.cardNumber
            )
        }
    }

    /**
     * Deletes the alias on the io scheduler and handles the result on the main thread. On success
     * the alias is removed from the provider, and the selection moves away if it pointed at that
     * alias. On failure an HTTP error shows the message parsed from the response; any other error
     * shows the generic message. Both paths refresh afterwards.
     */
    fun deleteAlias(aliasSpinnerItem: PaymentMethodSpinnerItem) {
        aliasInteractor.deleteAlias(aliasSpinnerItem.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Timber.d("Alias deleted")
                    paymentMethodProvider.onAliasDeleted(aliasSpinnerItem.id)
                    if (selectedPaymentMethodId == aliasSpinnerItem.id) {
                        // This needs allPaymentMethods to be non-empty after the removal, because
                        // index 0 throws on an empty list.
                        selectedPaymentMethodId = paymentMethodProvider.allPaymentMethods[0].id
                    }
                    refreshData()
                },
                { error ->
                    Timber.e(error)
                    errorSubject.onNext(
                        if (error is HttpException) {
                            ErrorNM.fromHttpException(error).getMessage()
                        } else {
                            resources.getString(R.string.generic_error_message)
                        }
                    )
                    refreshData()
                }
            )
    }

    val data: Observable<PaymentMethodDisplayData>
        get() = subject

    val errors: Observable<String>
        get() = errorSubject

    /**
     * For a NewPaymentMethod, the provider's own instance is changed: its creditCard is replaced
     * by the entered details and the same object is returned. Any other method type is returned
     * unchanged. The !! throws if the row's ID is not in the provider.
     */
    fun getSelectedPaymentMethod(spinnerItem: PaymentMethodSpinnerItem,
                                 creditCardInfo: CreditCardInfo): PaymentMethod {
        val paymentMethod = paymentMethodProvider
            .getPaymentMethodWithId(spinnerItem.id)

        return if (paymentMethod is NewPaymentMethod) {
            paymentMethod.apply {
                creditCard = (
                    CreditCard(
                        cardHolderName = creditCardInfo.cardHolderName,
                        cardNumber = creditCardInfo.cardNumber,
                        cvv = creditCardInfo.cvv,
                        expirationMonth = creditCardInfo.expirationMonth,
                        expirationYear = creditCardInfo.expirationYear,
                        isSaveAlias = creditCardInfo.isSaveAlias
                    )
                )
            }
        } else {
            paymentMethod!!
        }
    }

    /**
     * Only records the ID and starts no refresh. The next refreshData uses it for selectedIndex
     * and for prefilling.
     */
    fun onMethodSelected(spinnerItem: PaymentMethodSpinnerItem) {
        selectedPaymentMethodId = spinnerItem.id
    }

    /**
     * Because the provider source emits once, zip produces at most one display data per call. An
     * error from any source reports the generic message. Each call starts its own subscription.
     */
    fun refreshData() {
        Observable.zip(
            Observable.just(paymentMethodProvider),
            referenceDataInteractor.getReferenceData(),
            availablePaymentMethodInteractor.isSwissBillingAvailable(),
            { paymentMethodProvider: PaymentMethodProvider,
              referenceData: ReferenceDataNM,
              isSwissBillingAvailable: Boolean ->
                toDisplayData(paymentMethodProvider, referenceData, isSwissBillingAvailable) }
        )
        .subscribeOn(Schedulers.io())
        .subscribe(
            { displayData -> subject.onNext(displayData) },
            { throwable ->
                Timber.e(throwable)
                errorSubject.onNext(resources.getString(R.string.generic_error_message))
            }
        )
    }
}
