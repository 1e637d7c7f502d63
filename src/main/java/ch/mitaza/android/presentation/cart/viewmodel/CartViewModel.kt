/*
 * Holds the last cart returned by the cart interactor, turns it into `CartDisplayData` for the
 * cart screen and emits it through a publish subject, with minimum-basket messages on a second
 * subject. Each action (refresh, quantity or receiver-name change, delete) runs its interactor
 * call on the io scheduler. It stores the returned cart in `currentCart`, maps it through
 * `toDisplayData`, then emits it. Checkout, item clicks and the combined rename-and-checkout read
 * `currentCart` with `!!`, so they need a cart from an earlier successful call. Login for checkout
 * goes out with request code 8055 and comes back through `onLoginResult`.
 */
package ch.mitaza.android.presentation.cart.viewmodel

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.SchedulesNM
import ch.mitaza.android.networking.models.cart.CartItemNM
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.ExtraInfoNM
import ch.mitaza.android.networking.models.cart.totalPrice
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.cart.data.CartCategoryItem
import ch.mitaza.android.presentation.cart.data.CartDetailsItem
import ch.mitaza.android.presentation.cart.data.CartDisplayData
import ch.mitaza.android.presentation.cart.data.CartGiftEarnedItem
import ch.mitaza.android.presentation.cart.data.CartListItem
import ch.mitaza.android.presentation.cart.data.toDateOrTimeMap
import ch.mitaza.android.presentation.cart.view.CartItemView
import ch.mitaza.android.presentation.checkout.confirmation.view.CheckoutConfirmationActivity
import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity
import ch.mitaza.android.util.ActivityUtils
import ch.mitaza.android.util.StringUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import retrofit2.HttpException

import timber.log.Timber

class CartViewModel(applicationComponent: ApplicationComponent) : HandledErrorViewModelImpl() {
    private val cartInteractor: CartInteractor = applicationComponent.provideCartInteractor()
    private val googleAnalyticsHelper: GoogleAnalyticsHelper = applicationComponent.provideAnalyticsHelper()
    private val adjustAnalyticsHelper: AdjustAnalyticsHelper = applicationComponent.provideAdjustAnalyticsHelper()
    private val userInteractor: UserInteractor = applicationComponent.provideUserInteractor()

    /**
     * `PublishSubject` keeps nothing for late subscribers, so a screen sees only emissions made
     * after it subscribes through `getData`.
     */
    private val subject: Subject<CartDisplayData> = PublishSubject.create()
    /**
     * Carries the joined minimum-basket messages built by `validateCart`; it is emitted in place
     * of starting checkout.
     */
    private val cartValidationSubject: Subject<CharSequence> = PublishSubject.create()

    /**
     * Replaced by every successful interactor call before mapping. It stays null until the first
     * one succeeds.
     */
    private var currentCart: CartNM? = null
    /**
     * Written only by `refreshData`, and passed to `toDisplayData` by every later update so
     * category schedules stay in use.
     */
    private var currentSchedules: SchedulesNM? = null
    private var cartDisplayData: CartDisplayData? = null
    /**
     * Set by `getData`. While null, schedule formatting falls back to the application's resources.
     */
    private var resources: Resources? = null

    /**
     * Builds "title: message" and bolds its first title.length characters, e.g. "Food" gives
     * characters 0–4 bold. A null title gives a zero-length span, so nothing is bolded.
     */
    private fun formatErrorMessage(title: String?, message: String?): SpannableString {
        val string = SpannableString("$title: $message")
        string.setSpan(StyleSpan(Typeface.BOLD), 0, title?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    /**
     * `handleError` from the base class gets the first chance. When it returns true the error is
     * fully handled. Otherwise an HTTP failure is parsed into an `ErrorNM` for the error state,
     * and any other failure emits an error state with no details.
     */
    private fun onError(throwable: Throwable, isRefresh: Boolean) {
        if (handleError(throwable, isRefresh)) {
            return
        }

        when (throwable) {
            is HttpException -> {
                val errorNM = ErrorNM.fromHttpException(throwable)
                subject.onNext(CartDisplayData.createError(errorNM))
            }
            else -> {
                subject.onNext(CartDisplayData.createError(null))
            }
        }
    }

    /**
     * Maps one cart line to row data. `product!!` throws if a line has no product. Prices are line
     * totals: unit price 12.5 with qty 2 gives 25.0.
     */
    private fun toCartDisplayData(item: CartItemNM): CartItemView.DisplayData {
        val product = item.product!!
        val option = item.selectedOption
        val price = product.price * item.qty
        val anchorPrice = product.anchorPrice * item.qty
        val id = item.id
        val photoUrl = product.images?.firstOrNull()
        val name = product.title ?: ""
        // The option name is shown only for options that are not unique-size.
        val variant = if (option != null && !option.isUniqueSize) option.name else null
        val quantity = item.qty
        // With no selected option, the quantity has no upper bound.
        val maxQuantity = option?.maxSaleQty ?: Integer.MAX_VALUE
        // The anchor price is shown only when it is positive and differs from the price. For
        // example, price 20 and anchor 30 shows "30", while an anchor of 0 or 20 shows nothing.
        val anchorPriceText = if (anchorPrice != price && anchorPrice > 0) StringUtils.formatPrice(anchorPrice) else null
        val priceText = StringUtils.formatPrice(price)
        val receiverName = item.giftReceiverName
        // A line counts as free only when its total price is exactly zero.
        val isFreeProduct = (price == 0f)

        return CartItemView.DisplayData(
            id,
            photoUrl,
            name,
            variant,
            quantity,
            maxQuantity,
            anchorPriceText,
            priceText,
            receiverName,
            isFreeProduct
        )
    }

    /**
     * Produces one `CartCategoryItem` per category in ascending id order, then an optional gift
     * item, then always one details item. A cart with null categories becomes empty display data.
     * The result is also cached in `cartDisplayData`.
     */
    private fun toDisplayData(cart: CartNM, schedules: SchedulesNM?): CartDisplayData {

        val categories = cart.categories
        if (categories != null) {
            // Sums quantities, not lines: lines of qty 2 and 1 give 3. This sum is what
            // `CartDisplayData.create` receives.
            var cartQuantity = 0

            // The initial capacity is only a sizing hint. The list grows past it when gift and
            // details items are appended.
            val displayData = categories.sortedBy { it.id }.fold(ArrayList<CartListItem>(cart.items.size + 1)) { catAcc, category ->
                val categoryItems = category.items.fold(ArrayList<CartItemView.DisplayData>(category.items.size)) { itemsAcc, item ->
                    itemsAcc.add(toCartDisplayData(item))
                    cartQuantity += item.qty
                    itemsAcc
                }

                // The first schedule whose `saleId` equals the category id is used. There is none
                // when no schedules are known.
                val schedule = schedules?.schedules?.firstOrNull { schedule ->
                    schedule.saleId == category.id
                }

                // Positive when the category is below its minimum, e.g. minimum 30.0 and total
                // 22.5 gives 7.5. A missing minimum counts as 0.0, so the result is zero or
                // negative.
                val missingAmount = (category.minimumBasketAmount ?: 0.0) - category.totalPrice()

                catAcc.add(
                    CartCategoryItem(
                        id = category.id,
                        name = category.name,
                        deliveryDate = category.deliveryDate,
                        minOrderMissingAmount = missingAmount,
                        items = categoryItems,
                        saleType = category.saleType,
                        schedule = schedule?.toDateOrTimeMap(resources ?: MyAppBase.getInstance().resources)
                    )
                )
                catAcc
            }
            // The gift entry is added only when the cart-level gift message has a non-blank label.
            cart.messages?.giftEarned?.let { giftEarned ->
                giftEarned.cart?.let { giftEarnedCart ->
                    if (!giftEarnedCart.label.isNullOrBlank()) {
                        val data = GiftEarnedView.Data(giftEarnedCart.label, giftEarnedCart.subLabel, giftEarned.value)
                        displayData.add(CartGiftEarnedItem(data))
                    }
                }
            }

            // The title and description are both used only when the title is non-empty. Otherwise
            // both are null, as they are when no shipping message exists.
            val (shippingTitle, shippingMessage) = cart.messages?.shippingReduction?.let { shippingReduction ->
                if (shippingReduction.title.isNullOrEmpty().not()) {
                    return@let shippingReduction.title to shippingReduction.description
                }
                null to null
            } ?: (null to null)

            val cartDetailsString = ExtraInfoNM.formatToListPair(resources, cart.extraInfo)
            displayData.add(
                CartDetailsItem(
                    cartDetailsString,
                    shippingTitle,
                    shippingMessage
                )
            )

            // The anchor total is formatted only when it differs from `cart.total`; otherwise it
            // is null.
            val total = if (cart.total != cart.anchorTotal) StringUtils.formatPrice(cart.anchorTotal) else null
            val grandTotal = StringUtils.formatPrice(cart.total)

            // The server gives seconds; display data uses milliseconds, e.g. 90 becomes 90000.
            val remainingTime = TimeUnit.SECONDS.toMillis(cart.remainingSeconds)

            cartDisplayData = CartDisplayData.create(cartQuantity, remainingTime, total, grandTotal, displayData)
        } else {
            cartDisplayData = CartDisplayData.createEmpty()
        }

        // Both branches assign the field just above, so `!!` cannot fail here.
        return cartDisplayData!!
    }

    /**
     * Runs after `currentCart` already holds the updated cart. It returns silently when the line
     * is gone or has no product. A decrease is reported to Adjust as one unit.
     */
    private fun trackChangeQuantity(cartItemDisplayData: CartItemView.DisplayData, add: Boolean) {
        val product = currentCart?.items
            ?.firstOrNull { itemNM -> itemNM.id == cartItemDisplayData.id && itemNM.product != null }
            ?.product ?: return

        if (add) {
            googleAnalyticsHelper.trackAddToCart(product)
            adjustAnalyticsHelper.trackAddToCart(product)
        } else {
            googleAnalyticsHelper.trackRemoveFromCart(product)
            adjustAnalyticsHelper.trackRemoveFromCart(product, 1)
        }
    }

    /**
     * Called before the removal request so `currentCart` still has the line and its quantity. A
     * line with no product makes `product!!` throw.
     */
    private fun trackRemoveItem(cartItemDisplayData: CartItemView.DisplayData) {
        val cartItem = currentCart?.items
            ?.firstOrNull { itemNM -> itemNM.id == cartItemDisplayData.id } ?: return
        val product = cartItem.product!!
        googleAnalyticsHelper.trackRemoveFromCart(product, cartItem.qty)
        adjustAnalyticsHelper.trackRemoveFromCart(product, cartItem.qty)
    }

    /**
     * Joins a message for every category below its minimum, in id order, each with a bold name.
     * Entries are separated by a blank line and the trailing separator is removed, e.g. "A:
     * x\n\nB: y". Returns null when every minimum is met.
     */
    private fun validateCart(cart: CartNM): CharSequence? {
        val builder = SpannableStringBuilder()
        val categories = cart.categories
        if (categories != null) {
            categories.sortedBy { it.id }
                .forEach { category ->
                    val diffPrice = ((category.minimumBasketAmount ?: 0.0) - category.totalPrice())

                    // Zero or negative means the minimum is reached, so this category adds
                    // nothing.
                    if (diffPrice <= 0.0) return@forEach

                    builder.append(formatErrorMessage(category.name, category.minimumBasketAmountMessage))
                    builder.append("\n\n")
                }
        }
        if (builder.isBlank()) return null
        return builder.removeSuffix("\n\n")
    }

    fun cartValidationErrors(): Observable<CharSequence> = cartValidationSubject

    /**
     * Sends the id, quantity and receiver name carried by the row data. `isAdd` only selects which
     * analytics event follows a successful update.
     */
    fun changeQuantity(cartItemDisplayData: CartItemView.DisplayData, isAdd: Boolean) {
        cartInteractor.updateCart(cartItemDisplayData.id, cartItemDisplayData.quantity, cartItemDisplayData.receiverName)
            .subscribeOn(Schedulers.io())
            .doOnNext { currentCart = it }
            .map { cart -> toDisplayData(cart, currentSchedules) }
            .subscribe(
                {
                    subject.onNext(it)
                    trackChangeQuantity(cartItemDisplayData, isAdd)
                },
                { throwable -> onError(throwable, false) }
            )
    }

    /**
     * Same update as `changeQuantity`, with no analytics.
     */
    fun changeReceiverName(cartItemDisplayData: CartItemView.DisplayData) {
        cartInteractor.updateCart(cartItemDisplayData.id, cartItemDisplayData.quantity, cartItemDisplayData.receiverName)
            .subscribeOn(Schedulers.io())
            .doOnNext { currentCart = it }
            .map { cart -> toDisplayData(cart, currentSchedules) }
            .subscribe(
                {
                    subject.onNext(it)
                },
                { throwable -> onError(throwable, false) }
            )
    }

    /**
     * Validation here uses the cart held before the update. `goToCheckout` validates again against
     * the updated cart. The main-thread switch is there because `goToCheckout` starts activities.
     */
    fun changeReceiverNameAndCheckout(activity: Activity, cartItemDisplayData: CartItemView.DisplayData) {
        validateCart(currentCart!!)?.let { errorMsg ->
            cartValidationSubject.onNext(errorMsg)
            return
        }

        cartInteractor.updateCart(cartItemDisplayData.id, cartItemDisplayData.quantity, cartItemDisplayData.receiverName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentCart = it }
            .subscribe(
                {
                    goToCheckout(activity)
                },
                { throwable ->
                    onError(throwable, false)
                }
            )
    }

    /**
     * Tracking runs before the request, so it happens whether or not the removal succeeds.
     */
    fun deleteItem(cartItemDisplayData: CartItemView.DisplayData) {
        trackRemoveItem(cartItemDisplayData)
        cartInteractor.removeFromCart(cartItemDisplayData.id)
            .subscribeOn(Schedulers.io())
            .doOnNext { currentCart = it }
            .map { cart -> toDisplayData(cart, currentSchedules) }
            .subscribe(
                { subject.onNext(it) },
                { throwable -> onError(throwable, false) }
            )
    }

    /**
     * Stores the resources used by later mapping and returns the same shared subject on every
     * call.
     */
    fun getData(resources: Resources): Observable<CartDisplayData> {
        this.resources = resources
        return subject
    }

    /**
     * Stops with a validation message when any category is below its minimum. Otherwise it
     * re-emits display data for the current cart. A logged-in user then goes straight to
     * confirmation, and anyone else goes to login first.
     */
    fun goToCheckout(activity: Activity) {
        validateCart(currentCart!!)?.let { errorMsg ->
            cartValidationSubject.onNext(errorMsg)
            return
        }

        subject.onNext(toDisplayData(currentCart!!, currentSchedules))
        if (userInteractor.isLoggedIn) {
            adjustAnalyticsHelper.trackCheckout(currentCart)

            val intent = CheckoutConfirmationActivity.buildIntent(activity)
            ActivityUtils.startWithTransition(activity, intent)
        } else {
            val intent = LoginRegisterActivity.buildIntent(activity, "cart")
            // The result comes back through onLoginResult
            activity.startActivityForResult(intent, 8055)
        }
    }

    /**
     * Opens the screen for the clicked line's sale type. PRODUCT and FOOD share one screen and
     * also pass the option id. An unknown line id returns silently, and an unrecognised type is
     * logged and ignored.
     */
    fun onClick(context: Context, cartItemDisplayData: CartItemView.DisplayData) {
        val product = currentCart!!.items
            .firstOrNull { itemNM -> itemNM.id == cartItemDisplayData.id }
            ?: return

        val productNM = product.product!!
        val intent = when (productNM.type) {
            SaleType.CITY -> CityDealActivity.buildIntent(context, null, null, productNM.categoryId, productNM.id)
            SaleType.TRAVEL -> TravelDealActivity.buildIntent(context, null, null, productNM.categoryId, productNM.id)
            SaleType.PRODUCT, SaleType.FOOD -> ProductActivity.buildIntent(
                context,
                null,
                null,
                productNM.categoryId,
                productNM.id,
                product.optionId
            )
            SaleType.DEAL_OF_THE_DAY -> DotdActivity.buildIntent(context, null, productNM.categoryId, productNM.id, product.optionId)
            else -> {
                Timber.e("Unknown product type")
                return
            }
        }
        context.startActivity(intent)
    }

    /**
     * Acts only for request code 8055 with `RESULT_OK`. It then tracks checkout and opens
     * confirmation without the transition that `goToCheckout` uses.
     */
    fun onLoginResult(activity: Activity, requestCode: Int, resultCode: Int) {
        when {
            requestCode != 8055 -> {
            }
            resultCode != Activity.RESULT_OK -> {
            }
            else -> {
                adjustAnalyticsHelper.trackCheckout(currentCart)
                activity.startActivity(CheckoutConfirmationActivity.buildIntent(activity))
            }
        }
    }

    /**
     * Runs the refresh with a callback that only logs, so no analytics are sent.
     */
    fun refreshData() {
        refreshData { Timber.d("NoTracking") }
    }

    fun refreshDataWithTracking() {
        refreshData {
            googleAnalyticsHelper.trackCart(it.items)
            adjustAnalyticsHelper.trackCart(it)
        }
    }

    /**
     * The refresh completable must finish before the first cart is read from `getCart`.
     * `firstOrError` fails if that stream completes empty. Failures reach `onError` flagged as a
     * refresh.
     */
    private fun refreshData(trackingCallback: (CartNM) -> Unit) {
        cartInteractor.refreshCart()
            .andThen(cartInteractor.getCart().firstOrError())
            .flatMap { cart ->
                Single.just(Pair(cart, null))
            }
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // State is stored before the tracking callback and mapping, so both work from the
                // refreshed cart.
                currentCart = it.first
                currentSchedules = it.second
            }
            .doOnSuccess { pair ->
                trackingCallback(pair.first)
            }
            .map { pair ->
                toDisplayData(pair.first, pair.second)
            }
            .subscribe(
                { subject.onNext(it) },
                { throwable -> onError(throwable, true) }
            )
    }
}
