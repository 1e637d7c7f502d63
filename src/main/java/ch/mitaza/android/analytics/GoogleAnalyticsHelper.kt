/*
 * Builds and sends Google Analytics hits for screen views, ecommerce steps and user events, and
 * attaches user, device and product custom dimensions to them. Screen views are assembled over
 * several calls. The track* methods put product clicks, impressions, promotions, campaign
 * parameters and custom values on a pending ScreenViewBuilder or into queues. sendScreenName then
 * folds these into one hit, sends it and starts a new builder. Values for indexes in STICKY_CDS
 * are remembered and copied onto every new screen view builder and every ecommerce event, and
 * queued list-impression ids are also passed to the Adjust helper.
 */
package ch.mitaza.android.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.cart.CartItemNM
import ch.mitaza.android.networking.models.cart.CheckoutNM
import ch.mitaza.android.networking.models.data.CategoryLightNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.networking.models.data.RelatedDealNM
import ch.mitaza.android.networking.models.data.RelatedProductNM
import ch.mitaza.android.util.StringUtils
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.ecommerce.Product
import com.google.android.gms.analytics.ecommerce.ProductAction
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

@Suppress("unused")
class GoogleAnalyticsHelper
/**
 * Lint's sparse-array suggestion is suppressed for the Int-keyed HashMap held in
 * stickyCustomDimensions.
 */
@SuppressLint("UseSparseArrays")
constructor(
    private val gaTracker: Tracker,
    private val userInteractor: UserInteractor,
    private val defaultSharedPreferences: SharedPreferences,
    context: Context,
    private val adjustAnalyticsHelper: AdjustAnalyticsHelper) {

    // Holds the last value given for each index in STICKY_CDS, including null. Null entries stay
    // in the map but are skipped whenever the map is applied to a builder.
    private val stickyCustomDimensions: MutableMap<Int, String?> = HashMap()

    // Queried on every screen view, so the push notification dimension reflects the system setting
    // at send time.
    private val notificationManagerCompat = NotificationManagerCompat.from(context)
    private val resources = context.resources

    // Pending screen view hit. Calls between screen views add to it, and sendScreenNameInternal
    // sends it and swaps in a new builder that holds only the non-null sticky dimensions.
    private var screenViewBuilderToSend = HitBuilders.ScreenViewBuilder()
    // Queued impressions are attached only when this is true at send time. It is reset to false
    // after every screen view, so it must be set again before each screen that should report them.
    // Impressions queued while it is false wait for a later screen view.
    private var shouldTrackImpressions = false

    // Every product in this list is added to the next screen view, and the list is then cleared.
    private val ecomProducts: MutableList<Product> = ArrayList()
    // Queued product impressions. Because this is a HashSet, entries that are equal under
    // GoogleAnalyticsProduct's equality are sent only once.
    private val impressionProducts: MutableSet<GoogleAnalyticsProduct> = HashSet()
    // Queued promotion impressions, deduplicated the same way by GoogleAnalyticsPromotion's
    // equality.
    private val impressionPromotions: MutableSet<GoogleAnalyticsPromotion> = HashSet()

    // Product from the latest click or detail view. Only one is held, so a second click before the
    // next screen view replaces it, and it is sent once.
    private var product: GoogleAnalyticsProduct? = null

    // Runs once per instance. Every dimension set here is in STICKY_CDS, so each value is stored
    // and reapplied to all later screen view builders.
    init {
        // &cu is the currency parameter, so every hit from this tracker reports prices in Swiss
        // francs.
        gaTracker.set("&cu", "CHF")

        trackCustomDimension(CD_APP_IDENTIFIER, "ch.mystore.android")
        trackCustomDimension(CD_APP_NAME, "MitaZa - Shopping & Deals")
        trackCustomDimension(CD_APP_VERSION, "6.8.1")
        trackCustomDimension(CD_MOBILE_OS, "Android")
        trackCustomDimension(CD_OS_VERSION, Build.VERSION.RELEASE)
        trackCustomDimension(CD_MOBILE_DEVICE, Build.MODEL)
        // Null is not written to the builder but is still stored as the sticky country value.
        // Nothing is sent for it until trackCustomDimension receives a non-null value.
        trackCustomDimension(CD_COUNTRY, null)
    }

    // Codes 0 to 4 map to login methods; any other value is reported as "N/A".
    private val loginType: String
        get() = when (userInteractor.loginType) {
            0    -> "email"
            1    -> "facebook"
            2    -> "google"
            3    -> "newsletter"
            4    -> "apple"
            else -> "N/A"
        }

    // Adds login method, login state, user id and gender to an event, then applies the sticky
    // values. The sticky loop runs last, so a sticky CD_LOGIN_METHOD set by trackFacebookLogin
    // replaces the method derived from userInteractor on events.
    private fun addCustomDimensionsToHitBuilder(builder: HitBuilders.EventBuilder) {
        builder.setCustomDimension(CD_LOGIN_METHOD, loginType)
        builder.setCustomDimension(CD_USER_LOGIN_STATE, userInteractor.isLoggedIn.toString())
        val userId = userInteractor.userId
        // A null user id is sent as an empty string on events. Screen views leave this dimension
        // out instead.
        builder.setCustomDimension(CD_USER_ID, userId ?: "")
        // Only a userGender equal to "female" in any case gives "female". Any other value,
        // including null, gives "male".
        builder.setCustomDimension(CD_GENDER, if (USER_GENDER_FEMALE.equals(userInteractor.userGender, ignoreCase = true)) USER_GENDER_FEMALE_LOWERCASE else USER_GENDER_MALE)
        for ((key, value) in stickyCustomDimensions) {
            if (value != null) {
                builder.setCustomDimension(key, value)
            }
        }
    }

    // Sends a plain event with no custom dimensions. A null label becomes an empty string.
    private fun sendEvent(category: String, action: String, label: String?) {
        gaTracker.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label ?: "")
                .build())
    }

    // Synchronized on this instance so two screen views cannot interleave their use of the shared
    // builder and queues. The track* methods that fill them are not synchronized.
    @Synchronized
    private fun sendScreenNameInternal(sn: String) {
        // Read once so the sent value and the logged value agree.
        val isEnabled = notificationManagerCompat.areNotificationsEnabled()
        // These dimensions are set after the sticky values the builder already holds. For the same
        // index, the current userInteractor value therefore replaces the stored sticky one on
        // screen views.
        screenViewBuilderToSend.setCustomDimension(CD_VIEW_TYPE, sn)
        screenViewBuilderToSend.setCustomDimension(CD_LOGIN_METHOD, loginType)
        screenViewBuilderToSend.setCustomDimension(CD_IS_INTERNAL_CUSTOMER, userInteractor.isInternalCustomer.toString())
        screenViewBuilderToSend.setCustomDimension(CD_USER_LOGIN_STATE, userInteractor.isLoggedIn.toString())
        val userId = userInteractor.userId
        // With no user id the dimension is left unset rather than sent empty.
        if (userId != null) {
            screenViewBuilderToSend.setCustomDimension(CD_USER_ID, userId)
        }
        screenViewBuilderToSend.setCustomDimension(CD_GENDER, if (USER_GENDER_FEMALE.equals(userInteractor.userGender, ignoreCase = true)) USER_GENDER_FEMALE_LOWERCASE else USER_GENDER_MALE)
        // &cid is the tracker's client id. When it is absent, "N/A" is sent.
        val gaClientId = gaTracker.get("&cid")
        screenViewBuilderToSend.setCustomDimension(CD_GA_CLIENT_ID, gaClientId ?: "N/A")
        screenViewBuilderToSend.setCustomDimension(CD_PUSH_NOTIFICATION, isEnabled.toString())
        screenViewBuilderToSend.setCustomDimension(CD_USER_EMAIL_MD5, userInteractor.getMD5HashedUserEmail())
        screenViewBuilderToSend.setCustomDimension(CD_USER_EMAIL_SHA256, userInteractor.getSHA256HashedUserEmail())
        Timber.d("CD_LOGIN_METHOD = %s", loginType)
        Timber.d("CD_USER_LOGIN_STATE = %s", userInteractor.isLoggedIn)
        Timber.d("CD_IS_INTERNAL_CUSTOMER = %s", userInteractor.isInternalCustomer)
        Timber.d("CD_USER_ID = %s", userInteractor.userId)
        Timber.d("CD_GENDER = %s", if (USER_GENDER_FEMALE.equals(userInteractor.userGender, ignoreCase = true)) USER_GENDER_FEMALE_LOWERCASE else USER_GENDER_MALE)
        Timber.d("CD_GA_CLIENT_ID = %s", gaTracker.get("&cid"))
        Timber.d("CD_PUSH_NOTIFICATION = %s", isEnabled)
        Timber.d("CD_USER_EMAIL_MD5 = %s", userInteractor.getMD5HashedUserEmail())
        Timber.d("CD_USER_EMAIL_SHA256 = %s", userInteractor.getSHA256HashedUserEmail())
        // The screen name is set on the tracker itself, so it also applies to later hits from this
        // tracker until it is changed.
        gaTracker.setScreenName(sn)

        // ecomm products
        if (ecomProducts.isNotEmpty()) {
            Timber.d("Adding products...")
            for (ecomProduct in ecomProducts) {
                Timber.d(ecomProduct.toString())
                screenViewBuilderToSend.addProduct(ecomProduct)
            }
            Timber.d("Finished adding products...")
            ecomProducts.clear()
        }

        // Both impression queues are skipped and left intact when the flag is false.
        if (shouldTrackImpressions) {
            // impression products
            if (impressionProducts.isNotEmpty()) {
                Timber.d("Adding impression products...")
                val impressionProductsIdList: MutableList<String> = ArrayList(impressionProducts.size)
                for (impressionProduct in impressionProducts) {
                    Timber.d(impressionProduct.toString())
                    // An entry without a list name is not added as an Analytics impression, but
                    // its id still goes to Adjust. The !! relies on every toAnalyticsProduct
                    // overload calling setId.
                    impressionProduct.listName?.let { screenViewBuilderToSend.addImpression(impressionProduct.toProduct(), it) }
                    impressionProductsIdList.add(impressionProduct.id!!)
                }
                // All queued ids are sent to Adjust in one call, in the set's iteration order.
                adjustAnalyticsHelper.trackProductDealListRelated(*impressionProductsIdList.toTypedArray())
                Timber.d("Finished adding impression products...")
                impressionProducts.clear()
            }

            // impression promotions
            if (impressionPromotions.isNotEmpty()) {
                Timber.d("Adding impression promotions...")
                for (impressionPromotion in impressionPromotions) {
                    Timber.d(impressionPromotion.toString())
                    screenViewBuilderToSend.addPromotion(impressionPromotion.toPromotion())
                }
                Timber.d("Finished adding impression promotions...")
                impressionPromotions.clear()
            }
        }

        // product
        if (product != null) {
            Timber.d("Adding single product: $product")
            screenViewBuilderToSend.addProduct(product!!.toProduct())
            product = null
        }
        Timber.d("Sending screen name :" +
                " " + sn +
                " with screenViewBuilder: \n" + screenViewBuilderToSend)
        // Sends everything gathered since the last screen view, including any product action and
        // campaign parameters set by other methods.
        gaTracker.send(screenViewBuilderToSend.build())
        // The new builder starts empty. Product actions, campaign parameters, custom metrics and
        // non-sticky dimensions therefore apply to one screen view only, and the loop below
        // restores the non-null sticky values.
        screenViewBuilderToSend = HitBuilders.ScreenViewBuilder()
        for ((key, value) in stickyCustomDimensions) {
            if (value != null) {
                screenViewBuilderToSend.setCustomDimension(key, value)
            }
        }
        shouldTrackImpressions = false
    }

    // Maps a full product to an analytics product with brand, price, metrics and dimensions.
    // productNM must be non-null, or the !! throws. Anchor price and gmm are truncated to whole
    // numbers, so 49.9 becomes 49. A position below zero, such as the -1 used for cart lines,
    // leaves the position unset, and a null listName leaves the list unset.
    private fun toAnalyticsProduct(productNM: ProductNM?, itemPosition: Int, listName: String? = null): GoogleAnalyticsProduct {
        val analyticsProduct = GoogleAnalyticsProduct()
                .setId(productNM!!.id.toString())
                .setName(productNM.title)
                .setCategory(productNM.categoryId.toString())
                .setBrand(productNM.brand)
                .setPrice(productNM.price)
                .setCustomMetric(CM_ANCHOR_PRICE, productNM.anchorPrice.toInt())
                .setCustomMetric(CM_GMM, productNM.getGmm().toInt())
                .setCustomDimension(CD_CATEGORY_ID, productNM.categoryId.toString())
                .setCustomDimension(CD_PRODUCT_ID, productNM.id.toString())
                .setCustomDimension(CD_PRODUCT_TYPE, productNM.productType)
                .setCustomDimension(CD_VARIANT, productNM.productType)
                .setCustomDimension(CD_PRODUCT_GENDER, productNM.getProductGender())
                .setCustomDimension(CD_SAVING_RANGE, productNM.getDiscountRange())
                .setCustomDimension(CD_DELIVERY_TYPE, productNM.getDeliveryRange())
                .setCustomDimension(CD_DELIVERY_TIME, productNM.getStockRange())

        if (listName != null) {
            analyticsProduct.setListName(listName)
        }
        if (itemPosition >= 0) {
            analyticsProduct.setPosition(itemPosition)
        }
        return analyticsProduct
    }

    // Promotion id and name come from the category. The position is used as given, with no check
    // for negative values.
    private fun toAnalyticsPromotion(categoryLightNM: CategoryLightNM, itemPosition: Int) = GoogleAnalyticsPromotion()
            .setId(categoryLightNM.id.toString())
            .setName(categoryLightNM.title)
            .setPosition(itemPosition)

    // Turns a cart line into an ecommerce product with the item's quantity and no list or
    // position.
    private fun toProduct(cartItemNM: CartItemNM) =
            toAnalyticsProduct(cartItemNM.product, -1)
                    .setQuantity(cartItemNM.qty)
                    .toProduct()

    // Sends the checkout step 2 option immediately. A null option is reported as "Discount".
    fun sendCheckoutOptionsEvent(checkoutOption: String?) {
        val productAction = ProductAction("checkout_options")
                .setCheckoutStep(2)
                .setCheckoutOptions(checkoutOption ?: PAYMENT_DISCOUNT)
        val builder = HitBuilders.EventBuilder()
                .setProductAction(productAction)
                .setCategory("Ecommerce")
                .setAction("CheckoutOption")
        addCustomDimensionsToHitBuilder(builder)
        gaTracker.send(builder.build())
    }

    // Wraps the synchronized send in a Completable and subscribes at once. With no subscribeOn,
    // the callable runs during subscribe() on the calling thread, and observeOn moves only the
    // completion signal to the io scheduler.
    fun sendScreenName(sn: String) {
        Completable.fromCallable { sendScreenNameInternal(sn) }
                .observeOn(Schedulers.io())
                .subscribe()
    }

    // Lowercases the language before storing it, so "DE" is sent as "de". Locale is sticky. Null
    // is not written to the current builder but replaces the stored value, so builders created
    // after the next screen view carry no locale.
    fun setLanguage(language: String?) {
        val languageDimension = language?.lowercase()
        trackCustomDimension(CD_LOCALE, languageDimension)
    }

    fun setShouldTrackImpressions(shouldTrackImpressions: Boolean) {
        this.shouldTrackImpressions = shouldTrackImpressions
    }

    // Sends an add event immediately with quantity 1. Category, id, saving range and delivery type
    // are also set at hit level after the shared user dimensions. The hit-level metrics use the
    // untruncated float values, unlike the product entry.
    fun trackAddToCart(productNM: ProductNM) {
        val productAction = ProductAction("add")
        val builder = HitBuilders.EventBuilder()
                .setProductAction(productAction)
                .setCategory("Ecommerce")
                .setAction("addToBasket")
                .addProduct(toAnalyticsProduct(productNM, -1)
                        .setQuantity(1)
                        .toProduct())

        addCustomDimensionsToHitBuilder(builder)
        builder.setCustomDimension(CD_CATEGORY_ID, productNM.categoryId.toString())
        builder.setCustomDimension(CD_PRODUCT_ID, productNM.id.toString())
        builder.setCustomDimension(CD_SAVING_RANGE, productNM.getDiscountRange().toString())
        builder.setCustomDimension(CD_DELIVERY_TYPE, productNM.getDeliveryRange())
        builder.setCustomMetric(CM_ANCHOR_PRICE, productNM.anchorPrice)
        builder.setCustomMetric(CM_GMM, productNM.getGmm())

        gaTracker.send(builder.build())
    }

    // Sends an affiliate conversion event with s as the label and no custom dimensions.
    fun trackAffiliateOffer(s: String?) {
        sendEvent("conversion", "affiliate", s)
    }

    // Sets the login method through the sticky map. Events use "apple" until another value is set,
    // while screen views always take the method from userInteractor.
    fun trackAppleLogin() {
        trackCustomDimension(CD_LOGIN_METHOD, "apple")
    }

    // The channel becomes the event action, and the event has no label.
    fun trackBrowse(channel: String) {
        sendEvent("browse", channel, null)
    }

    // Campaign parameters go on the pending screen view only. They are not sticky and are gone
    // after the next send, and a null url is ignored.
    fun trackCampaignUrl(url: String?) {
        if (url != null) {
            screenViewBuilderToSend.setCampaignParamsFromUrl(url)
        }
    }

    // Sends checkout step 1 with every cart line. A null or empty cart sends nothing.
    fun trackCart(cart: List<CartItemNM>?) {
        if (!cart.isNullOrEmpty()) {
            val action = ProductAction("checkout")
                    .setCheckoutStep(1)
            val builder = HitBuilders.EventBuilder()
                    .setProductAction(action)
                    .setCategory("Ecommerce")
                    .setAction("Cart")
            for (item in cart) {
                builder.addProduct(toProduct(item))
            }
            addCustomDimensionsToHitBuilder(builder)
            gaTracker.send(builder.build())
        }
    }

    // Works like trackCart but reports step 2 under the action "Checkout".
    fun trackCheckout(cart: List<CartItemNM>?) {
        if (!cart.isNullOrEmpty()) {
            val action = ProductAction("checkout")
                    .setCheckoutStep(2)
            val builder = HitBuilders.EventBuilder()
                    .setProductAction(action)
                    .setCategory("Ecommerce")
                    .setAction("Checkout")
            for (item in cart) {
                builder.addProduct(toProduct(item))
            }
            addCustomDimensionsToHitBuilder(builder)
            gaTracker.send(builder.build())
        }
    }

    // Sends step 3. A non-null savingRange is reported as the checkout option.
    fun trackCheckoutConfirmation(cart: List<CartItemNM>?, savingRange: String?) {
        if (!cart.isNullOrEmpty()) {
            val action = ProductAction("checkout")
                    .setCheckoutStep(3)
            if (savingRange != null) {
                action.setCheckoutOptions(savingRange)
            }
            val builder = HitBuilders.EventBuilder()
                    .setProductAction(action)
                    .setCategory("Ecommerce")
                    .setAction("Checkout")
            for (item in cart) {
                builder.addProduct(toProduct(item))
            }
            addCustomDimensionsToHitBuilder(builder)
            gaTracker.send(builder.build())
        }
    }

    // Sends a promotion click immediately. A null category returns without sending, and a null
    // title becomes an empty label.
    fun trackCollectionClick(categoryLightNM: CategoryLightNM?, position: Int) {
        if (categoryLightNM == null) {
            return
        }
        val builder = HitBuilders.EventBuilder()
                .setCategory("InAppPromotion")
                .setPromotionAction("click")
                .setAction("click")
                .setLabel(categoryLightNM.title ?: "")
        builder
                .addPromotion(toAnalyticsPromotion(categoryLightNM, position).toPromotion())
        addCustomDimensionsToHitBuilder(builder)
        builder.setCustomDimension(CD_CATEGORY_ID, categoryLightNM.id.toString())
        gaTracker.send(builder.build())
    }

    // Writes a non-null value to the pending screen view. For a sticky index, the value, even
    // null, also replaces the stored one. For example, index 10 (CD_GENDER) with "female" goes on
    // the builder and into the map, while index 14 goes on the builder only and is gone after the
    // next screen view.
    fun trackCustomDimension(index: Int, value: String?) {
        if (value != null) {
            screenViewBuilderToSend.setCustomDimension(index, value)
        }
        for (i in STICKY_CDS) {
            if (i == index) {
                stickyCustomDimensions[index] = value
                break
            }
        }
    }

    // Sets a metric on the pending screen view only. Metrics are not sticky.
    fun trackCustomMetric(index: Int, value: Float) {
        screenViewBuilderToSend.setCustomMetric(index, value)
    }

    // Queues a promotion impression. It is sent only on a screen view where impression tracking is
    // enabled.
    fun trackDealImpression(categoryLightNM: CategoryLightNM, itemPosition: Int) {
        impressionPromotions.add(toAnalyticsPromotion(categoryLightNM, itemPosition))
    }

    // Same as trackAppleLogin, with "facebook".
    fun trackFacebookLogin() {
        trackCustomDimension(CD_LOGIN_METHOD, "facebook")
    }

    // Same as trackAppleLogin, with "google".
    fun trackGoogleLogin() {
        trackCustomDimension(CD_LOGIN_METHOD, "google")
    }

    // Same as trackAppleLogin, with "newsletter".
    fun trackHashLogin() {
        trackCustomDimension(CD_LOGIN_METHOD, "newsletter")
    }

    // The label is the login type from userInteractor, not the sticky override.
    fun trackLogin() {
        sendEvent("login", "logged in", loginType)
    }

    fun trackLogout() {
        sendEvent("logout", "logged out", loginType)
    }

    // Stores the product with the list "catalog/category" and sets a click action on the pending
    // screen view. Both are sent by the next sendScreenName.
    fun trackProductClick(clickedProduct: RelatedProductNM, itemPosition: Int) {
        val listName = "catalog/category"
        product = toAnalyticsProduct(clickedProduct, itemPosition, listName)
        val productAction = ProductAction("click").setProductActionList(listName)
        screenViewBuilderToSend.setProductAction(productAction)
    }

    // Does nothing for null. The product gets the list "Related products" and no position, and a
    // detail action is set on the pending screen view.
    fun trackProductDetailImpressionsMain(productNM: ProductNM?) {
        if (productNM != null) {
            val listName = "Related products"
            product = toAnalyticsProduct(productNM, -1, listName)
            val action = ProductAction("detail")
            screenViewBuilderToSend.setProductAction(action)
        }
    }

    // Queues a related product impression and sets a detail action. The impression needs
    // impression tracking enabled at send time, but the action is sent with the next screen view
    // either way.
    fun trackProductDetailImpressionsRelated(relatedProduct: RelatedProductNM, itemPosition: Int) {
        val listName = "Related products"
        impressionProducts.add(toAnalyticsProduct(relatedProduct, itemPosition, listName))
        val action = ProductAction("detail")
        screenViewBuilderToSend.setProductAction(action)
    }

    // Queues a catalog impression. A null productNM throws inside toAnalyticsProduct.
    fun trackProductImpression(productNM: ProductNM?, position: Int) {
        impressionProducts.add(toAnalyticsProduct(productNM, position, "catalog/category"))
    }

    fun trackRegister() {
        sendEvent("signup", "signed up", loginType)
    }

    fun trackRegisterOpened(source: String?) {
        sendEvent("signup", "open modal", source)
    }

    // Same as trackAppleLogin, with "email".
    fun trackRegularLogin() {
        trackCustomDimension(CD_LOGIN_METHOD, "email")
    }

    // Sends a remove event with the given quantity. Revenue is set to the unit price, so a price
    // of 10 with quantity 3 reports revenue 10.
    fun trackRemoveFromCart(productNM: ProductNM, quantity: Int = 1) {
        val productAction: ProductAction = ProductAction("remove")
                .setTransactionRevenue(productNM.price.toDouble())
        val builder = HitBuilders.EventBuilder()
                .setProductAction(productAction)
                .setCategory("Ecommerce")
                .setAction("removeFromBasket")
                .addProduct(toAnalyticsProduct(productNM, -1)
                        .setQuantity(quantity)
                        .toProduct())
        addCustomDimensionsToHitBuilder(builder)
        builder.setCustomDimension(CD_CATEGORY_ID, productNM.categoryId.toString())
        builder.setCustomDimension(CD_PRODUCT_ID, productNM.id.toString())
        builder.setCustomDimension(CD_SAVING_RANGE, productNM.getDiscountRange().toString())
        builder.setCustomDimension(CD_DELIVERY_TYPE, productNM.getDeliveryRange())
        builder.setCustomMetric(CM_ANCHOR_PRICE, productNM.anchorPrice)
        builder.setCustomMetric(CM_GMM, productNM.getGmm())
        gaTracker.send(builder.build())
    }

    // Does nothing for null. Otherwise the share target becomes the action, and no custom
    // dimensions are added.
    fun trackShare(s: String?) {
        if (s != null) {
            gaTracker.send(HitBuilders.EventBuilder()
                    .setCategory("share")
                    .setAction(s)
                    .build())
        }
    }

    // Sends the purchase with every cart line. A null checkout or cart returns silently, but
    // extraInfo must be non-null or the !! throws. Revenue is the cart total, and a null cart id
    // becomes an empty transaction id.
    fun trackTransaction(checkoutNM: CheckoutNM?) {
        if (checkoutNM == null) {
            return
        }
        val cartNM = checkoutNM.cart ?: return
        val extraInfoNM = cartNM.extraInfo!!
        val shippingCosts = extraInfoNM.shippingCosts
        val price = cartNM.total
        val action = ProductAction("purchase")
                .setTransactionId(cartNM.id ?: "")
                .setTransactionRevenue(price.toDouble())
                .setTransactionShipping(shippingCosts.toDouble())
                .setTransactionCouponCode(checkoutNM.discountCode)
        val builder = HitBuilders.EventBuilder()
                .setProductAction(action)
                .setCategory("Ecommerce")
                .setAction("Purchase")
        for (item in cartNM.items) {
            builder.addProduct(toProduct(item))
        }
        addCustomDimensionsToHitBuilder(builder)
        gaTracker.send(builder.build())
    }

    // Gender is sticky, so it applies to later events. Screen views recompute it from
    // userInteractor.
    fun trackUserGender(female: Boolean) {
        trackCustomDimension(CD_GENDER, if (female) USER_GENDER_FEMALE_LOWERCASE else USER_GENDER_MALE)
    }

    // Parses the string with StringUtils.parsePrice and sets the result on the pending screen view
    // only.
    fun trackCustomMetric(index: Int, value: String?) {
        val price = StringUtils.parsePrice(value)
        screenViewBuilderToSend.setCustomMetric(index, price)
    }

    // ProductNM overload of trackProductClick. The product carries the full set of dimensions and
    // metrics.
    fun trackProductClick(productNM: ProductNM?, itemPosition: Int) {
        val listName = "catalog/category"
        product = toAnalyticsProduct(productNM, itemPosition, listName)
        val productAction = ProductAction("click").setProductActionList(listName)
        screenViewBuilderToSend.setProductAction(productAction)
    }

    // Related-deal overload. The queued impression's id is the deal's category id.
    fun trackProductDetailImpressionsRelated(relatedDeal: RelatedDealNM, itemPosition: Int) {
        val listName = "Related products"
        impressionProducts.add(toAnalyticsProduct(relatedDeal, itemPosition, listName))
        val action = ProductAction("detail")
        screenViewBuilderToSend.setProductAction(action)
    }

    // Lighter mapping for related products, without brand, metrics or product-type dimensions.
    // List and position follow the same rules as the full overload.
    private fun toAnalyticsProduct(relatedProduct: RelatedProductNM, itemPosition: Int, listName: String?): GoogleAnalyticsProduct {
        val analyticsProduct = GoogleAnalyticsProduct()
                .setId(relatedProduct.id.toString())
                .setName(relatedProduct.title)
                .setCategory(relatedProduct.categoryId.toString())
                .setPrice(relatedProduct.price)
                .setCustomDimension(CD_CATEGORY_ID, relatedProduct.categoryId.toString())
                .setCustomDimension(CD_PRODUCT_ID, relatedProduct.id.toString())

        if (listName != null) {
            analyticsProduct.setListName(listName)
        }
        if (itemPosition >= 0) {
            analyticsProduct.setPosition(itemPosition)
        }
        return analyticsProduct
    }

    // A related deal is identified by its category id
    private fun toAnalyticsProduct(relatedDeal: RelatedDealNM, itemPosition: Int, listName: String?): GoogleAnalyticsProduct {
        // Id, category and CD_CATEGORY_ID all carry the same category id, and no product id
        // dimension is set.
        val analyticsProduct = GoogleAnalyticsProduct()
                .setId(relatedDeal.categoryId.toString())
                .setName(relatedDeal.title)
                .setCategory(relatedDeal.categoryId.toString())
                .setPrice(relatedDeal.price)
                .setCustomDimension(CD_CATEGORY_ID, relatedDeal.categoryId.toString())

        if (listName != null) {
            analyticsProduct.setListName(listName)
        }
        if (itemPosition >= 0) {
            analyticsProduct.setPosition(itemPosition)
        }
        return analyticsProduct
    }

    // Analytics custom dimension (CD_) and custom metric (CM_) slot indexes. Each hit places its
    // values in slots by these numbers.
    companion object {
        private const val CD_LOCALE = 1
        private const val CD_USER_ID = 2
        private const val CD_IS_INTERNAL_CUSTOMER = 44
        private const val CD_USER_LOGIN_STATE = 9
        private const val CD_GENDER = 10
        private const val CD_LOGIN_METHOD = 11

        private const val CD_GA_CLIENT_ID = 28
        private const val CD_VIEW_TYPE = 14
        private const val CD_PRODUCT_TYPE = 36
        private const val CD_VARIANT = 3 // product type
        private const val CD_SAVING_RANGE = 4
        private const val CD_DELIVERY_TIME = 5
        private const val CD_DELIVERY_TYPE = 6

        private const val CD_PRODUCT_ID = 30
        private const val CD_APP_VERSION = 24
        private const val CD_APP_NAME = 22

        private const val CD_PRODUCT_GENDER = 38
        private const val CD_CATEGORY_ID = 39
        private const val CD_MOBILE_DEVICE = 27
        private const val CD_APP_IDENTIFIER = 23
        private const val CD_PUSH_NOTIFICATION = 13

        private const val CD_MOBILE_OS = 25
        private const val CD_OS_VERSION = 26

        private const val CD_COUNTRY = 18

        private const val CD_USER_EMAIL_MD5 = 49
        private const val CD_USER_EMAIL_SHA256 = 50

        private const val CM_ANCHOR_PRICE = 2
        private const val CM_GMM = 3

        private const val USER_GENDER_FEMALE = "Female"
        private const val USER_GENDER_FEMALE_LOWERCASE = "female"
        private const val USER_GENDER_MALE = "male"
        /**
         * Checkout option reported when sendCheckoutOptionsEvent gets null.
         */
        private const val PAYMENT_DISCOUNT = "Discount"

        // These CDs are kept and set again on every new screen view builder
        private val STICKY_CDS = intArrayOf(
                CD_LOCALE,
                CD_GENDER,
                CD_USER_LOGIN_STATE,
                CD_LOGIN_METHOD,
                31,
                CD_APP_IDENTIFIER,
                CD_APP_NAME,
                CD_APP_VERSION,
                CD_MOBILE_OS,
                CD_OS_VERSION,
                CD_MOBILE_DEVICE,
                21,
                29,
                12,
                42,
                43,
                19,
                45,
                8,
                CD_IS_INTERNAL_CUSTOMER,
                CD_COUNTRY,
                CD_USER_EMAIL_MD5,
                CD_USER_EMAIL_SHA256
        )
    }
}
