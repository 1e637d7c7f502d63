/*
 * Drives the checkout confirmation screen by turning the server checkout into one
 * CheckoutConfirmationDisplayData per refresh, pushed on a subject that getData returns. Each
 * refresh fetches the checkout, creates or updates the payment method provider from reference
 * data, runs the extract steps on a builder, adds hotline and driver-language data and emits the
 * built result. The last checkout, cart id, provider, selected payment method and Swiss-billing
 * flag are kept between refreshes and changed by screen results handled in onActivityResult.
 * confirmCheckout checks address and payment, syncs the delivery address unless an OTP code is
 * being retried, runs the payment and turns its events into refreshes that carry a success or
 * failure event.
 */
package ch.mitaza.android.presentation.checkout.confirmation.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import ch.datatrans.payment.PaymentMethodType
import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.analytics.OneSignalHelper
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.address.CheckoutAddressInteractor
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.checkout.CheckoutInteractor
import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor
import ch.mitaza.android.domain.payment.PaymentEvent
import ch.mitaza.android.domain.payment.PaymentInteractor
import ch.mitaza.android.domain.payment.methods.AliasPaymentMethod
import ch.mitaza.android.domain.payment.methods.NewPaymentMethod
import ch.mitaza.android.domain.payment.methods.PaymentMethod
import ch.mitaza.android.domain.payment.methods.PaymentMethodProvider
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.DetailedErrorNM
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.address.AddressNM
import ch.mitaza.android.networking.models.cart.CheckoutAndTokenNM
import ch.mitaza.android.networking.models.cart.CheckoutNM
import ch.mitaza.android.networking.models.cart.ExtraInfoNM
import ch.mitaza.android.networking.models.toDetailedError
import ch.mitaza.android.presentation.MitaZaActivity
import ch.mitaza.android.presentation.MaintenanceActivity
import ch.mitaza.android.presentation.address.change.view.ChangeAddressActivity
import ch.mitaza.android.presentation.address.select.view.CheckoutAddressSelectActivity
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationAddress
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationDisplayData
import ch.mitaza.android.presentation.checkout.confirmation.data.CheckoutConfirmationEvent
import ch.mitaza.android.presentation.checkout.discountcode.view.DiscountCodeActivity
import ch.mitaza.android.presentation.checkout.gifts.view.GiftSelectActivity
import ch.mitaza.android.presentation.checkout.payment.view.PaymentMethodActivity
import ch.mitaza.android.presentation.checkout.success.view.CheckoutSuccessActivity
import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItem
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItemsDisplayData
import ch.mitaza.android.presentation.handlederror.AddressNotInRangeError
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mitaza.android.util.StringUtils
import ch.mitaza.android.util.languagesAsFlags
import ch.mystore.android.R
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Collaborators are taken from the ApplicationComponent once at construction; PaymentInteractor is
 * built here from the component instead of being provided by it.
 */
class CheckoutConfirmationViewModel(applicationComponent: ApplicationComponent) :
    HandledErrorViewModelImpl() {

    private val referenceDataInteractor: ReferenceDataInteractor = applicationComponent.provideReferenceDataInteractor()
    private val checkoutInteractor: CheckoutInteractor = applicationComponent.provideCheckoutInteractor()
    private val userInteractor: UserInteractor = applicationComponent.provideUserInteractor()
    private val availablePaymentMethodInteractor: AvailablePaymentMethodInteractor = applicationComponent.provideAvailablePaymentMethodInteractor()
    private val checkoutAddressInteractor: CheckoutAddressInteractor = applicationComponent.provideCheckoutAddressInteractor()
    private val paymentInteractor: PaymentInteractor = PaymentInteractor(applicationComponent)
    private val googleAnalyticsHelper: GoogleAnalyticsHelper = applicationComponent.provideAnalyticsHelper()
    private val adjustAnalyticsHelper: AdjustAnalyticsHelper = applicationComponent.provideAdjustAnalyticsHelper()
    private val cartInteractor: CartInteractor = applicationComponent.provideCartInteractor()
    /**
     * Last checkout received by refreshData; it stays null until the first emission, and most
     * public methods dereference checkoutNM with !!, so they need at least one completed refresh.
     */
    private var checkoutAndTokenNM: CheckoutAndTokenNM? = null
    /**
     * Derived on every read, so it is null exactly while checkoutAndTokenNM is null.
     */
    private val checkoutNM: CheckoutNM?
        get() = checkoutAndTokenNM?.checkout

    /**
     * A PublishSubject replays nothing, so a screen only sees refreshes emitted after it
     * subscribes; once onError is called here the subject is terminated and later onNext calls are
     * ignored.
     */
    private val subject: Subject<CheckoutConfirmationDisplayData> = PublishSubject.create()

    /**
     * Created on the first updatePaymentMethod call and updated in place on later refreshes.
     */
    private var paymentMethodProvider: PaymentMethodProvider? = null
    /**
     * Kept across refreshes; extractPaymentMethod fills it with the first saved alias when empty,
     * and it is cleared when Swiss billing becomes unavailable or the chosen alias disappears.
     */
    private var selectedPaymentMethod: PaymentMethod? = null
    /**
     * Set to true only by refreshDataWithPaymentMethodCheck and back to false when the user picks
     * a method; extractPaymentMethod combines it with the current Swiss-billing availability.
     */
    private var wasSwissBilling: Boolean = false

    /**
     * Only overwritten when the cart has items, so after the cart empties the previous id is still
     * passed to the summary.
     */
    private var cartId: String? = null

    /**
     * Stored by getData; the gift label and payment prompt dereference it with !!, so getData must
     * run before any refresh builds display data.
     */
    private var resources: Resources? = null

    /**
     * Blocks the calling thread until the first availability value arrives; refreshData only calls
     * it inside fromCallable on the io-scheduled chain.
     */
    private fun checkSwissBillingStillAvailable() =
        availablePaymentMethodInteractor.isSwissBillingAvailable().blockingFirst()

    /**
     * Maps category id to category name, with an empty string for a null name; a null checkout,
     * cart or category list gives an empty map, and a repeated id keeps the last name.
     */
    private fun CheckoutNM?.checkoutToHashMap(): HashMap<Long, String> {
        val map = HashMap<Long, String>()
        this?.cart?.categories?.forEach {
            map[it.id] = it.name ?: ""
        }
        return map
    }

    /**
     * Turns a failure into a refresh carrying an error event: the minimum-amount code, the
     * geo-perimeter code with sale ids, or a generic API error whose message may be null when no
     * detailed error can be read.
     */
    private fun doOnError(throwable: Throwable) = when (throwable) {
        is HttpException -> {
            val cartError = throwable.toDetailedError()

            if (cartError?.errorCode() == DetailedErrorNM.CHECKOUT_SALE_TOTAL_AMOUNT_LOWER_THAN_MINIMAL_AMOUNT_IDENTIFIER) {
                refreshData(CheckoutConfirmationEvent.createMinAmountError(cartError))
            } else if (cartError != null && cartError.error?.code == DetailedErrorNM.CHECKOUT_ADDRESS_NOT_IN_GEO_PERIMETER_MESSAGE_IDENTIFIER && cartError.getSaleIds() != null) {
                refreshData(CheckoutConfirmationEvent.createAddressOutOfRangeError(
                    AddressNotInRangeError(
                        cartError.getSaleIds()!!,
                        throwable,
                        null,
                        cartError.message,
                        null
                    )
                ))
            } else {
                val errorMessage = cartError?.message
                refreshData(CheckoutConfirmationEvent.createApiError(errorMessage))
            }
        }
        else -> {
            refreshData(CheckoutConfirmationEvent.createApiError(throwable.message))
        }
    }

    /**
     * Builds a flat list in which each category, sorted by id, contributes one header row followed
     * by one row per item; categories and each item's product must be non-null because of the !!
     * checks.
     */
    private fun extractCheckoutItemsData(checkoutAndTokenNM: CheckoutAndTokenNM, builder: CheckoutConfirmationDisplayData.Builder) {
        val checkout = checkoutAndTokenNM.checkout
        val checkoutItems = mutableListOf<CheckoutItem>()
        checkout.cart.categories?.sortedBy {
            it.id
        }!!.forEach { categoryNM ->
            val isRestaurantOutOfRange = checkoutAndTokenNM.detailedError?.error?.code == DetailedErrorNM.CHECKOUT_ADDRESS_NOT_IN_GEO_PERIMETER_MESSAGE_IDENTIFIER
                    && checkoutAndTokenNM.detailedError?.getSaleIds()?.contains(categoryNM.id) == true
            checkoutItems.add(
                CheckoutItem.CategoryHeader(
                    categoryNM.id,
                    categoryNM.saleType,
                    categoryNM.name,
                    categoryNM.deliveryDate,
                    isRestaurantOutOfRange,
                    categoryNM.minimumBasketAmountMessage
                )
            )
            categoryNM.items.forEach { item ->
                val product = item.product!!
                val option = item.selectedOption
                // Prices are line totals: a product at 12.5 with qty 2 gives 25.0, and an anchor
                // price of 15.0 gives 30.0.
                val priceDouble = product.price * item.qty
                val anchorPriceDouble = product.anchorPrice * item.qty
                checkoutItems.add(
                    CheckoutItem.Regular(
                        item.id,
                        product.images?.firstOrNull(),
                        product.title,
                        if (option?.isUniqueSize == false) option.name else null,
                        item.qty,
                        if (anchorPriceDouble != priceDouble && anchorPriceDouble > 0) StringUtils.formatPrice(anchorPriceDouble) else null,
                        StringUtils.formatPrice(priceDouble),
                        item.giftReceiverName,
                        priceDouble == 0f
                    )
                )
            }
        }

        // The count comes from the cart's totalItems, not from the list size, which also counts
        // header rows.
        val checkoutItemsData = CheckoutItemsDisplayData(
            checkoutItems,
            checkout.cart.totalItems
        )
        builder.withCheckoutItems(checkoutItemsData)
    }

    private fun extractDeliveryAddress(checkout: CheckoutNM, builder: CheckoutConfirmationDisplayData.Builder) {
        builder.withAddresses(
            toCheckoutAddress(true, checkout.billingAddress),
            toCheckoutAddress(false, checkout.shippingAddress)
        )
        // Each refresh with a shipping address also sends that name to OneSignal.
        checkout.shippingAddress?.let {
            OneSignalHelper.sendName(it.firstName, it.lastName)
        }
    }

    private fun extractDetails(checkout: CheckoutNM, builder: CheckoutConfirmationDisplayData.Builder) {
        builder.withDetails(ExtraInfoNM.formatToListPair(resources, checkout.cart.extraInfo))
    }

    private fun extractDiscountCodeAndGifts(checkout: CheckoutNM, builder: CheckoutConfirmationDisplayData.Builder) {
        // The free-shipping flag needs both a logged-in user and a non-null free-shipping message.
        builder.withFreeShipping(userInteractor.isLoggedIn() && userInteractor.getFreeShippingMessage() != null)
        builder.withDiscountCode(checkout.discountCode)

        // The gift label is set only for a non-empty gift list; it joins two plural strings, so 3
        // gifts with 1 selected uses the "available" plural for 3 followed by the "selected"
        // plural for 1.
        checkout.availableGift?.takeIf { it.size > 0 }?.let { gifts ->
            var selectedGiftsCount = 0
            gifts.forEach { gift ->
                if (gift.isSelected) {
                    selectedGiftsCount++
                }
            }
            val giftsLabel = resources!!.getQuantityString(R.plurals.gifts_label_available, gifts.size, gifts.size) +
                    resources!!.getQuantityString(R.plurals.gifts_label_selected, selectedGiftsCount, selectedGiftsCount)

            builder.withGifts(giftsLabel)
        }
    }

    /**
     * Runs only inside refreshData, after doOnNext has stored the checkout and updatePaymentMethod
     * has created the provider, which is what the !! checks here rely on; payment runs first
     * because it may change selectedPaymentMethod.
     */
    private fun extractPartialDisplayData(swissBillingAvailable: Boolean): CheckoutConfirmationDisplayData.Builder {
        val builder = CheckoutConfirmationDisplayData.Builder()

        extractPaymentMethod(swissBillingAvailable, paymentMethodProvider!!, builder)
        extractCheckoutItemsData(checkoutAndTokenNM!!, builder)
        extractDeliveryAddress(checkoutNM!!, builder)
        extractDetails(checkoutNM!!, builder)
        extractSummary(checkoutNM!!, builder)
        extractTimeLeft(checkoutNM!!, builder)
        extractDiscountCodeAndGifts(checkoutNM!!, builder)

        builder.withWarningMessage(checkoutAndTokenNM?.addressWarningMessage)

        // The earned-gift banner is added only when a gift-earned message exists and its cart
        // label is not blank.
        val earnedGift = checkoutNM?.cart?.messages?.giftEarned
        if (earnedGift != null) {
            if (!earnedGift.cart?.label.isNullOrBlank()) {
                builder.withGiftEarnedTexts(GiftEarnedView.Data(
                    earnedGift.cart.label,
                    earnedGift.cart.subLabel,
                    earnedGift.value
                ))
            }
        }

        return builder
    }

    /**
     * Chooses the payment row in priority order: lost Swiss billing, then the current selection,
     * then the first saved alias, then a prompt to choose.
     */
    private fun extractPaymentMethod(
        swissBillingAvailable: Boolean,
        paymentMethodProvider: PaymentMethodProvider,
        builder: CheckoutConfirmationDisplayData.Builder
    ) {
        val aliasPaymentMethods = paymentMethodProvider.aliasPaymentMethods

        // A Swiss-billing selection that is no longer available is dropped and the prompt is shown
        // instead.
        if (wasSwissBilling && !swissBillingAvailable) {
            selectedPaymentMethod = null
            builder.withPaymentMethod(resources!!.getString(R.string.checkout_choose_payment_type), null)
        } else if (selectedPaymentMethod != null) {
            builder.withPaymentMethod(
                selectedPaymentMethod!!.displayType,
                (selectedPaymentMethod as? AliasPaymentMethod)?.cardNumber
            )
        } else if (aliasPaymentMethods != null && aliasPaymentMethods.size > 0) {
            val alias = aliasPaymentMethods[0]
            builder.withPaymentMethod(alias.displayType, alias.cardNumber)
            selectedPaymentMethod = alias
        } else {
            builder.withPaymentMethod(resources!!.getString(R.string.checkout_choose_payment_type), null)
        }
    }

    private fun extractSummary(checkoutNM: CheckoutNM, builder: CheckoutConfirmationDisplayData.Builder) {
        // Takes the fifth, sixth and seventh components of the cart by position, so reordering the
        // cart class's properties changes which values land here.
        val (_, _, _, _, total, originalTotal, quantity) = checkoutNM.cart
        builder.withSummary(
            cartId,
            quantity,
            if (total == originalTotal) null else StringUtils.formatPrice(originalTotal),
            StringUtils.formatPrice(total)
        )
    }

    /**
     * Converts the cart's remaining seconds to milliseconds, so 90 becomes 90000.
     */
    private fun extractTimeLeft(checkoutNM: CheckoutNM, builder: CheckoutConfirmationDisplayData.Builder) {
        builder.withRemainingMillis(
            TimeUnit.SECONDS.toMillis(checkoutNM.cart.remainingSeconds.toLong())
        )
    }

    /**
     * Central refresh: the event is attached to the built data, dataUpdatedHandler sees the raw
     * checkout before the payment provider is updated, and checkPaymentMethod decides whether
     * Swiss-billing availability is looked up.
     */
    private fun refreshData(event: CheckoutConfirmationEvent?,
                           dataUpdatedHandler: (checkout: CheckoutNM) -> Unit = { _ -> Timber.d("No tracking") },
                           checkPaymentMethod: Boolean = false) {
        Timber.d("refreshData: $event, $dataUpdatedHandler, $checkPaymentMethod")
        val observable = checkoutInteractor
                .getCheckout()
                .doOnNext {
                    checkoutAndTokenNM = it
                    // Emptied carts do not update cartId.
                    if (it.checkout.cart.totalItems > 0) {
                        cartId = it.checkout.cart.id
                    }
                }
                .doOnNext { dataUpdatedHandler(it.checkout) }
                .flatMap { updatePaymentMethod(it) }

        // Without the check, false is passed, so Swiss billing counts as unavailable in
        // extractPaymentMethod whenever wasSwissBilling is still true.
        val builderObservable = if (checkPaymentMethod) {
            observable.flatMap {
                Observable.fromCallable {
                    extractPartialDisplayData(checkSwissBillingStillAvailable())
                }
            }
        } else {
            observable.map { extractPartialDisplayData(false) }
        }

        builderObservable
            .map { builder -> builder.withEvent(event) }
            .flatMap { builder ->
                referenceDataInteractor.getReferenceData().map { referenceDataNM ->
                    builder.withHotlineNumber(referenceDataNM.contactPhone)
                    builder.withAddressNotesFlags(referenceDataNM.driverLanguages?.languagesAsFlags())
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ displayData ->
                if (!displayData.hasEvent() && checkoutNM!!.cart.items.isEmpty()) {
                    displayData.withEvent(CheckoutConfirmationEvent.createEmptyCheckout())
                }
                subject.onNext(displayData.build())
            }, {
                // Errors that handleError does not take terminate the subject, which ends all
                // later refreshes for current subscribers.
                if (!handleError(it)) {
                    subject.onError(it)
                }
            })
    }

    /**
     * Flags Swiss billing before refreshing, so the build clears the selection if the availability
     * lookup now reports it unavailable.
     */
    private fun refreshDataWithPaymentMethodCheck() {
        wasSwissBilling = true
        refreshData(null, { Timber.d("No tracking") }, true)
    }

    /**
     * The dialog cannot be dismissed by cancelling; its OK button triggers a plain refresh.
     */
    private fun showDialog(context: Context, title: String, message: String) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setPositiveButton(R.string.ok_button_label) { _, _ -> refreshData() }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * A null address gives the empty billing or shipping variant; otherwise a missing id becomes
     * -1, and name and postal line are joined with a space, such as "8000 Zurich".
     */
    private fun toCheckoutAddress(isBilling: Boolean, addressNM: AddressNM?): CheckoutConfirmationAddress {
        return addressNM?.let {
            val id = it.id ?: -1L
            val name = "${it.firstName} ${it.lastName}"
            val address = it.fullAddress
            val postalCode = "${it.postcode} ${it.city}"
            if (isBilling) {
                CheckoutConfirmationAddress.createBillingAddress(id, name, address, postalCode)
            } else {
                CheckoutConfirmationAddress.createShippingAddress(id, name, address, postalCode)
            }
        } ?: if (isBilling) {
            CheckoutConfirmationAddress.createEmptyBillingAddress()
        } else {
            CheckoutConfirmationAddress.createEmptyShippingAddress()
        }
    }

    /**
     * The first call creates the provider; later calls refresh its aliases and drop a selected
     * alias whose id is no longer listed. A selected new card is passed back to the provider each
     * time, and the checkout is returned unchanged so the chain continues.
     */
    private fun updatePaymentMethod(it: CheckoutAndTokenNM) = referenceDataInteractor.getReferenceData()
                    .subscribeOn(Schedulers.io())
                    .map { referenceData ->
                        if (paymentMethodProvider == null) {
                            paymentMethodProvider = PaymentMethodProvider(it.checkout, referenceData)
                        } else {
                            paymentMethodProvider!!.updateAliasPaymentMethods(it.checkout, referenceData)
                            val newAliases = paymentMethodProvider?.aliasPaymentMethods ?: emptyList()
                            // Drop a saved card that no longer exists in the refreshed aliases
                            if (selectedPaymentMethod is AliasPaymentMethod &&
                                newAliases.none { it.id == selectedPaymentMethod!!.id }) {
                                selectedPaymentMethod = null
                            }
                        }
                        if (selectedPaymentMethod is NewPaymentMethod) {
                            paymentMethodProvider!!.updateNewCreditCard(
                                selectedPaymentMethod as NewPaymentMethod
                            )
                        }
                        it
                    }

    /**
     * Request codes 8055 to 8060 are matched in onActivityResult; the wait dialog shown before
     * each launch is hidden there on unmatched or cancelled paths.
     */
    fun addDiscountCode(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.showWaitDialog()
        mitaZaActivity.startActivityForResult(
            DiscountCodeActivity.buildIntent(
                mitaZaActivity
            ), 8057
        )
    }

    /**
     * Passes 1 where changeShippingAddress passes 0; both share request code 8056, so their
     * results are handled the same way.
     */
    fun changeBillingAddress(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.showWaitDialog()
        mitaZaActivity.startActivityForResult(
            CheckoutAddressSelectActivity.newIntentForCheckout(
                mitaZaActivity,
                1,
                checkoutNM.checkoutToHashMap()
            ), 8056
        )
    }

    /**
     * Requires a loaded provider; Long.MIN_VALUE is sent as the selected id when no method is
     * chosen.
     */
    fun changePaymentMethod(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.showWaitDialog()
        if (checkoutNM != null) {
            adjustAnalyticsHelper.trackAddPayment(checkoutNM!!.cart)
        }
        val allPaymentMethods = paymentMethodProvider!!.allPaymentMethods
        val selectedPaymentMethodId = selectedPaymentMethod?.id ?: Long.MIN_VALUE
        mitaZaActivity.startActivityForResult(
            PaymentMethodActivity.buildIntent(
                mitaZaActivity,
                allPaymentMethods,
                selectedPaymentMethodId
            ),
            8055
        )
    }

    fun changeShippingAddress(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.showWaitDialog()
        mitaZaActivity.startActivityForResult(
            CheckoutAddressSelectActivity.newIntentForCheckout(
                mitaZaActivity,
                0,
                checkoutNM.checkoutToHashMap()
            ), 8056
        )
    }

    /**
     * Flow: check address and payment, then either sync the address and pay (first attempt) or pay
     * directly with the OTP context (retry), then turn payment events into refreshes.
     */
    fun confirmCheckout(
        activity: Activity,
        code: String? = null,
            atoContext: JsonObject? = null
    ) {
        val resources = activity.resources
        // A missing shipping address always stops confirmation; a missing payment method stops it
        // only when the total is not zero.
        if (checkoutNM!!.shippingAddress == null) {
            val message = resources.getString(R.string.address_not_complete_warning)
            refreshData(CheckoutConfirmationEvent.createMissingAddressError(message))
            return
        } else if (selectedPaymentMethod == null) {
            if (checkoutNM!!.cart.total != 0f) {
                val message = resources.getString(R.string.choose_payment_method_warning)
                refreshData(CheckoutConfirmationEvent.createMissingPaymentError(message))
                return
            }
        }

        googleAnalyticsHelper.trackCheckoutConfirmation(checkoutNM!!.cart.items, selectedPaymentMethod?.displayType)

        // With an OTP code, the given context or the inherited last ATO error context gets the
        // code as "otpInput"; if both contexts are null, the normal first-attempt path is taken.
        var actualAto: JsonObject? = null
        if (code != null) {
            actualAto = atoContext ?: lastATOErrorContext
            actualAto = actualAto?.apply {
                addProperty("otpInput", code)
            }
        }
        val paymentEventObservable: Observable<PaymentEvent>
        paymentEventObservable = if (actualAto == null) {
            // Address sync failures are routed through doOnError, which refreshes with a matching
            // error event.
            val updateAddress = checkoutAddressInteractor.syncDeliveryAddressAndNotes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { throwable -> doOnError(throwable) }
            // A zero total pays with no method, so free orders need no payment choice.
            val method =
                if (checkoutNM!!.cart.total != 0f) selectedPaymentMethod else null
            updateAddress.andThen(
                paymentInteractor.performPayment(
                    method,
                    checkoutNM!!.billingAddress,
                    activity,
                    actualAto
                )
            )
        } else {
            val method =
                if (checkoutNM!!.cart.total != 0f) selectedPaymentMethod else null
            paymentInteractor.performPayment(
                method,
                checkoutNM!!.billingAddress,
                activity,
                actualAto
            )
        }
        // SUCCESS sends analytics and refreshes with the transaction id; FAILED first offers the
        // HTTP error to handleError; any other event type just refreshes.
        paymentEventObservable.subscribe { event ->
            Timber.d("Payment event: $event")
            when (event.type) {
                PaymentEvent.Type.SUCCESS -> {
                    googleAnalyticsHelper.sendScreenName("checkout")
                    googleAnalyticsHelper.sendCheckoutOptionsEvent(selectedPaymentMethod?.displayType)
                    googleAnalyticsHelper.trackTransaction(checkoutNM)
                    googleAnalyticsHelper.trackCustomDimension(17, "confirmation")
                    googleAnalyticsHelper.sendScreenName("transaction")
                    adjustAnalyticsHelper.trackTransaction(checkoutNM!!)
                    refreshData(CheckoutConfirmationEvent.createSuccessfulPayment(event.transactionId))
                }
                PaymentEvent.Type.FAILED -> {
                    // A failure event is built only when there is no HTTP error or handleError
                    // declines it.
                    if (event.httpException == null || !handleError(event.httpException)) {
                        val error = ErrorNM()
                        error.message = event.errorMessage
                        refreshData(CheckoutConfirmationEvent.createFailedPayment(error))
                    }
                }
                else -> refreshData()
            }
        }
    }

    fun editAddress(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.startActivityForResult(
            ChangeAddressActivity.buildIntent(mitaZaActivity,
                checkoutNM?.shippingAddress, 0, false, false), 8060)
    }

    /**
     * Must be called before refreshes run, since it stores the Resources that the extract steps
     * dereference.
     */
    fun getData(resources: Resources): Observable<CheckoutConfirmationDisplayData> {
        this.resources = resources
        return subject
    }

    /**
     * Delivery notes are reset before the success screen opens.
     */
    fun goToSuccessScreen(activity: Activity, transactionId: String?, paymentMethodDisplayType: String?) {
        checkoutAddressInteractor.resetDeliveryNotes()
        activity.startActivity(
            CheckoutSuccessActivity.buildIntent(
                activity,
                transactionId,
                paymentMethodDisplayType
            )
        )
    }

    fun onActivityResult(
        mitaZaActivity: MitaZaActivity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // A payment method picked in the 8055 screen replaces the selection and clears the
        // Swiss-billing flag before refreshing.
        if (requestCode == 8055 && resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("key_selected_payment_method")) {
            selectedPaymentMethod = intent.getParcelableExtra("key_selected_payment_method")
            wasSwissBilling = false
            refreshData()
        } else if (requestCode == 8056 && resultCode == Activity.RESULT_OK) {
            if (selectedPaymentMethod?.dataTransType == PaymentMethodType.SWISSBILLING) {
                refreshDataWithPaymentMethodCheck()
            } else {
                refreshData()
            }
        } else if (requestCode == 8056 && resultCode == 88) {
            val itemsToRemove = intent?.getLongArrayExtra("items_to_remove")

            itemsToRemove?.let {
                mitaZaActivity.showWaitDialog()
                removeItemsOutOfRange(itemsToRemove)
            }
        } else if (requestCode == 8057) {
            if (resultCode == Activity.RESULT_OK) {
                if (selectedPaymentMethod?.dataTransType == PaymentMethodType.SWISSBILLING) {
                    refreshDataWithPaymentMethodCheck()
                } else {
                    refreshData()
                }
            } else if (intent != null
                && intent.extras != null && intent.extras!!.containsKey("key_error")) {
                val errorNM = intent.extras!!.getParcelable<ErrorNM>("key_error")!!
                refreshData(CheckoutConfirmationEvent.createInvalidDiscountCodeError(errorNM))
            }
            else {
                mitaZaActivity.hideWaitDialog()
            }
        } else if (requestCode == 8058 && resultCode == Activity.RESULT_OK) {
            if (selectedPaymentMethod?.dataTransType == PaymentMethodType.SWISSBILLING) {
                refreshDataWithPaymentMethodCheck()
            } else {
                refreshData()
            }
        } else if (requestCode == 8059) {
            refreshData()
        } else if (requestCode == 8060) {
            // Result of editAddress: any outcome shows the wait dialog and refreshes.
            mitaZaActivity.showWaitDialog()
            refreshData()
        } else if (requestCode == MaintenanceActivity.REQUEST_CODE) {
            // Do nothing
        } else {
            mitaZaActivity.hideWaitDialog()
        }
    }

    fun refreshData() {
        refreshData(null)
    }

    /**
     * Refreshes only when no checkout or provider is loaded yet.
     */
    fun refreshDataIfNeeded() {
        if (checkoutNM == null || paymentMethodProvider == null) {
            refreshData()
        }
    }

    /**
     * Passes null to applyDiscount; the success dialog's OK button refreshes, and a Swiss-billing
     * selection is also rechecked at once. Failures are only logged.
     */
    fun removeDiscountCode(mitaZaActivity: MitaZaActivity) {
        mitaZaActivity.showWaitDialog()
        checkoutInteractor
                .applyDiscount(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    showDialog(mitaZaActivity,
                            mitaZaActivity.getString(R.string.dialog_success_title),
                            message)

                    if (selectedPaymentMethod?.dataTransType == PaymentMethodType.SWISSBILLING) {
                        refreshDataWithPaymentMethodCheck()
                    }
                }) { throwable ->
                    Timber.e(throwable, "Error removing discount code")
        }
    }

    /**
     * Refreshes whether the removal succeeds or fails, so the screen always reloads the server
     * cart.
     */
    fun removeItemsOutOfRange(itemsToRemove: LongArray) {
        cartInteractor.removeFromCart(itemsToRemove.toList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshData()
                }, {
                    refreshData()
                })
    }

    /**
     * Builds a list of category names: ids [1, 2] named A and B give "\n- A \n- B", three ids add
     * " \n- C", one id gives "\nA", unknown ids give empty names, and an empty list makes
     * reduceIndexed throw.
     */
    fun restaurantNames(saleIds: List<Long>): String {
        val restaurantNameMap = checkoutNM.checkoutToHashMap()
        return "\n" +
                saleIds.map { restaurantNameMap[it] ?: "" }.reduceIndexed { i, acc, s ->
                    if (i == 1) "\n- $acc \n- $s" else "$acc \n- $s"
                }
    }

    /**
     * Uses request code 8058, whose OK result refreshes with the Swiss-billing check when needed.
     */
    fun selectGifts(mitazaActivity: MitaZaActivity) {
        mitazaActivity.showWaitDialog()
        mitazaActivity.startActivityForResult(
            GiftSelectActivity.newIntent(
                mitazaActivity
            ), 8058
        )
    }

    /**
     * Copies the shipping address id to billing; that id must be non-null. Without a shipping
     * address it only refreshes, and errors go to handleError with false.
     */
    fun useSameAddress() {
        if (checkoutNM?.shippingAddress != null) {
            val billingAddressId = checkoutNM!!.shippingAddress!!.id!!
            checkoutAddressInteractor.setBillingAddress(billingAddressId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    refreshData()
                }, { error ->
                    handleError(error, false)
                })
        } else {
            refreshData()
        }
    }

    /**
     * Same as a plain refresh, but when shouldTrack is true the checkout items are sent to
     * analytics once the new checkout arrives.
     */
    fun refreshData(shouldTrack: Boolean) {
        refreshData(null, {
            if (shouldTrack) {
                googleAnalyticsHelper.trackCheckout(checkoutNM!!.cart.items)
            }
        }, false)
    }

    companion object

}
