/*
 * Sends shopping-app analytics events through the Adjust SDK and attaches Criteo data to the cart,
 * listing, product-view and transaction events. init must run before any track call: it configures
 * Adjust with a token read from resources and registers lifecycle callbacks on the application
 * object. Each track method builds an AdjustEvent with a fixed token, adds string callback
 * parameters, sometimes injects Criteo data and refreshes the Criteo customer identity, then sends
 * the event and logs it with Timber. Private helpers turn cart items into a comma-joined product
 * type string and a CriteoProduct list, and the only outside state read is UserInteractor's login
 * state, user id, hashed email and login type.
 */
package ch.mitaza.android.analytics

import android.content.res.Resources
import android.net.Uri

import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.cart.CartItemNM
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.CheckoutNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.criteo.AdjustCriteo
import com.adjust.sdk.criteo.CriteoProduct

import timber.log.Timber

/**
 * Keeps no mutable state of its own. Every value it sends is read at call time from the arguments
 * or from userInteractor.
 */
class AdjustAnalyticsHelper(
        private val mitaZaApp: MyApp,
        private val userInteractor: UserInteractor
) {

    /**
     * Registers AdjustLifecycleCallbacks on the application, so every activity's lifecycle reaches
     * that callback object from this point on.
     */
    fun init(resources: Resources) {
        // Only error-level SDK messages are logged.
        val logLevel = LogLevel.ERROR

        val adjustConfig = AdjustConfig(mitaZaApp, resources.getString(R.string.adjust_token), "production")
        adjustConfig.setLogLevel(logLevel)

        Adjust.onCreate(adjustConfig)

        mitaZaApp.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Maps the stored login type code: 0 gives "email", 1 gives "facebook", and any other value
     * gives "N/A". Login, logout and register all report this value.
     */
    private fun getLoginType(): String = when (userInteractor.loginType) {
        0 -> "email"
        1 -> "facebook"
        else -> "N/A"
    }

    /**
     * Returns null when the cart, its item list, or the list's contents are missing or empty.
     * Otherwise it joins each item's productType in cart order, keeping duplicates; for example,
     * types "food", "food" and "drink" give "food,food,drink".
     */
    private fun getProductTypes(cart: CartNM?): String? = when {
        cart?.items?.isNotEmpty() != true -> null
        else -> StringBuilder().also { builder ->
            for ((_, _, _, _, product) in cart.items) {
                // The product is the fifth component of each item, and a null product throws here.
                builder.append(product!!.productType)
                builder.append(",")
            }
            // Drops the trailing comma. The list is non-empty at this point, so at least one comma
            // was appended.
            builder.deleteCharAt(builder.length - 1)
        }.toString()
    }

    /**
     * Set AdJust user information for Criteo
     */
    private fun refreshUserInfo() {
        // The injected id and email hash apply to the Criteo events that follow. Each caller runs
        // this just before trackEvent so the values match the current login state, and a
        // logged-out user clears both with null.
        if (userInteractor.isLoggedIn) {
            AdjustCriteo.injectCustomerIdIntoCriteoEvents(userInteractor.userId)
            AdjustCriteo.injectHashedEmailIntoCriteoEvents(userInteractor.getMD5HashedUserEmail())
        } else {
            AdjustCriteo.injectCustomerIdIntoCriteoEvents(null)
            AdjustCriteo.injectHashedEmailIntoCriteoEvents(null)
        }
    }

    /**
     * Gives null for a null or empty list. Otherwise it gives one CriteoProduct per item in cart
     * order, built from the product price, the item quantity and the product id as a string.
     */
    private fun toCriteoProductList(items: List<CartItemNM>?): List<CriteoProduct>? = when {
        items?.isNotEmpty() != true -> null
        else -> ArrayList<CriteoProduct>(items.size).also { criteoItems ->
            for ((_, _, quantity, _, product) in items) {
                criteoItems.add(CriteoProduct(product!!.price, quantity, product.id.toString()))
            }
        }
    }

    /**
     * Serves both list-tracking methods, which differ only in the impressions label they pass.
     */
    private fun trackList(impressions: String, vararg ids: String) {
        // Only the first three ids are reported
        val trimmedIds = if (ids.size > 3) listOf(ids[0], ids[1], ids[2]) else listOf(*ids)

        // For example, ids a, b, c, d and e report [a, b, c], while three or fewer ids pass
        // through unchanged.
        Timber.d("Tracking products with ids: %s", trimmedIds)
        val event = AdjustEvent("k5imm3")
        event.addCallbackParameter("impressionList", impressions)
        AdjustCriteo.injectViewListingIntoEvent(event, trimmedIds)
        refreshUserInfo()
        Adjust.trackEvent(event)

        // The log always names trackProductDealList, including when the related-products list is
        // tracked.
        Timber.d("trackProductDealList: %s\nwith parameter %s:%s",
                "k5imm3", "impressionList", impressions)
    }

    /**
     * trackAddPayment, trackCart and trackCheckout send the same three parameters and Criteo cart
     * data and differ only in the event token. cartPrice is the cart total's string form.
     */
    fun trackAddPayment(cartNM: CartNM) {
        val event = AdjustEvent("mdqd70")
        event.addCallbackParameter("cartSize", cartNM.items.size.toString())
        event.addCallbackParameter("cartPrice", cartNM.total.toString())
        // This parameter is null when the cart has no items.
        event.addCallbackParameter("categoryTypes", getProductTypes(cartNM))
        // Gets null instead of an empty list when the cart is empty.
        AdjustCriteo.injectCartIntoEvent(event, toCriteoProductList(cartNM.items))
        refreshUserInfo()
        Adjust.trackEvent(event)

        // getProductTypes runs a second time here, rebuilding the string only for the log.
        Timber.d("trackAddPayment: %s\nwith parameter %s:%s\n%s:%s\n%s:%s",
                "mdqd70", "cartSize", cartNM.items.size.toString(), "cartPrice",
                cartNM.total, "categoryTypes", getProductTypes(cartNM))
    }

    /**
     * Quantity is always reported as "1". No Criteo data is injected and the user identity is not
     * refreshed.
     */
    fun trackAddToCart(productNM: ProductNM) {
        val event = AdjustEvent("aoi49v")
        event.addCallbackParameter("product.ecomm_prodid", productNM.id.toString())
        event.addCallbackParameter("product.ecomm_prodCategory", productNM.productType)
        // gm1 comes from the product's getGmm() value, converted to a string.
        event.addCallbackParameter("product.gm1", productNM.getGmm().toString())
        event.addCallbackParameter("product.price", productNM.price.toString())
        event.addCallbackParameter("product.quantity", "1")
        Adjust.trackEvent(event)

        Timber.d("trackAddToCart: %s\nwith parameter %s:%s\n%s:%s\n%s:%s\n%s:%s\n%s:%s",
                "aoi49v",
                "product.ecomm_prodid", productNM.id,
                "product.ecomm_prodCategory", productNM.productType,
                "product.gm1", productNM.getGmm(),
                "product.price", productNM.price,
                "product.quantity", "1")
    }

    /**
     * A null partnerId is passed through to the event as it is.
     */
    fun trackAffiliateOffer(partnerId: String?) {
        val event = AdjustEvent("avxie5")
        event.addCallbackParameter("affiliate.partnerId", partnerId)
        Adjust.trackEvent(event)

        Timber.d("trackAffiliateOffer: %s\nwith parameter %s:%s",
                "avxie5", "affiliate.partnerId", partnerId)
    }

    fun trackBrowse(channel: String?) {
        val event = AdjustEvent("fvpu1x")
        event.addCallbackParameter("screen.channel", channel)
        Adjust.trackEvent(event)

        Timber.d("trackBrowse: %s\nwith parameter %s:%s",
                "fvpu1x", "screen.channel", channel)
    }

    fun trackCart(cartNM: CartNM) {
        val event = AdjustEvent("mhja3l")
        event.addCallbackParameter("cartSize", cartNM.items.size.toString())
        event.addCallbackParameter("cartPrice", cartNM.total.toString())
        event.addCallbackParameter("categoryTypes", getProductTypes(cartNM))
        AdjustCriteo.injectCartIntoEvent(event, toCriteoProductList(cartNM.items))
        refreshUserInfo()
        Adjust.trackEvent(event)

        Timber.d("trackCart: %s\nwith parameter %s:%s\n%s:%s\n%s:%s",
                "mhja3l", "cartSize", cartNM.items.size.toString(), "cartPrice",
                cartNM.total, "categoryTypes", getProductTypes(cartNM))
    }

    /**
     * A null cart sends nothing and logs nothing.
     */
    fun trackCheckout(cart: CartNM?) {
        if (cart == null) return

        val event = AdjustEvent("pzvdmo")
        event.addCallbackParameter("cartSize", cart.items.size.toString())
        event.addCallbackParameter("cartPrice", cart.total.toString())
        event.addCallbackParameter("categoryTypes", getProductTypes(cart))
        AdjustCriteo.injectCartIntoEvent(event, toCriteoProductList(cart.items))
        refreshUserInfo()
        Adjust.trackEvent(event)

        Timber.d("trackCheckout: %s\nwith parameter %s:%s\n%s:%s\n%s:%s",
                "pzvdmo", "cartSize", cart.items.size.toString(),
                "cartPrice", cart.total, "categoryTypes", getProductTypes(cart))
    }

    /**
     * Carries no callback parameters, only the deep link URI handed to Criteo.
     */
    fun trackDeepLink(uri: Uri?) {
        val event = AdjustEvent("lch3fn")
        AdjustCriteo.injectDeeplinkIntoEvent(event, uri)
        Adjust.trackEvent(event)

        Timber.d("trackDeepLink: %s", "lch3fn")
    }

    /**
     * Reports the login type held at call time, so the result depends on whether the caller has
     * already updated UserInteractor.
     */
    fun trackLogin() {
        val loginType = getLoginType()
        val event = AdjustEvent("dn8vhx")
        event.addCallbackParameter("user.loginMethod", loginType)
        Adjust.trackEvent(event)

        Timber.d("trackLogin: %s\nwith parameter %s:%s",
                "dn8vhx", "user.loginMethod", loginType)
    }

    /**
     * Also reads the login type at call time, so callers must clear the login only after this call
     * if the old method should be reported.
     */
    fun trackLogout() {
        val loginType = getLoginType()
        val event = AdjustEvent("tkxikc")
        event.addCallbackParameter("user.loginMethod", loginType)
        Adjust.trackEvent(event)

        Timber.d("trackLogout: %s\nwith parameter %s:%s",
                "tkxikc", "user.loginMethod", loginType)
    }

    fun trackProductClick(productId: String?, productCategory: String?, screenType: String?) {
        val event = AdjustEvent("yl9ami")
        event.addCallbackParameter("product.ecomm_prodid", productId)
        event.addCallbackParameter("product.ecomm_prodCategory", productCategory)
        event.addCallbackParameter("source.screenType", screenType)
        Adjust.trackEvent(event)

        Timber.d("trackProductClick: %s\nwith parameter %s:%s\n%s:%s\n%s:%s",
                "yl9ami",
                "product.ecomm_prodid", productId,
                "product.ecomm_prodCategory", productCategory,
                "source.screenType", screenType)
    }

    fun trackProductDealDetails(productNM: ProductNM) {
        val event = AdjustEvent("dpipn6")
        event.addCallbackParameter("product.ecomm_prodid", productNM.id.toString())
        event.addCallbackParameter("product.ecomm_prodCategory", productNM.productType)
        event.addCallbackParameter("product.gm1", productNM.getGmm().toString())
        event.addCallbackParameter("product.price", productNM.price.toString())
        AdjustCriteo.injectViewProductIntoEvent(event, productNM.id.toString())
        refreshUserInfo()
        Adjust.trackEvent(event)

        Timber.d("trackProductDealDetails: %s\nwith parameter %s:%s\n%s:%s\n%s:%s\n%s:%s",
                "dpipn6",
                "product.ecomm_prodid", productNM.id,
                "product.ecomm_prodCategory", productNM.productType,
                "product.gm1", productNM.getGmm(),
                "product.price", productNM.price)
    }

    /**
     * Labels the impressions "catalog/category".
     */
    fun trackProductDealList(vararg ids: String) {
        trackList("catalog/category", *ids)
    }

    /**
     * Labels the impressions "Related products". Apart from that label it behaves exactly like
     * trackProductDealList.
     */
    fun trackProductDealListRelated(vararg ids: String) {
        trackList("Related products", *ids)
    }

    /**
     * Both values may be null and are passed through unchanged.
     */
    fun trackPromotionClick(promotionId: String?, screenType: String?) {
        val event = AdjustEvent("krc972")
        event.addCallbackParameter("promotionId", promotionId)
        event.addCallbackParameter("source.screenType", screenType)
        Adjust.trackEvent(event)

        Timber.d("trackPromotionClick: %s\nwith parameter %s:%s\n%s:%s",
                "krc972", "promotionId", promotionId,
                "source.screenType", screenType)
    }

    /**
     * Reports the login type in the same way as trackLogin, under its own event token.
     */
    fun trackRegister() {
        val loginType = getLoginType()
        val event = AdjustEvent("1p5w8d")
        event.addCallbackParameter("user.loginMethod", loginType)
        Adjust.trackEvent(event)

        Timber.d("trackRegister: %s\nwith parameter %s:%s",
                "1p5w8d", "user.loginMethod", loginType)
    }

    /**
     * Sends the same product parameters as trackAddToCart, but with the caller's quantity instead
     * of a fixed "1".
     */
    fun trackRemoveFromCart(productNM: ProductNM, quantity: Int) {
        val event = AdjustEvent("x9s8bd")
        event.addCallbackParameter("product.ecomm_prodid", productNM.id.toString())
        event.addCallbackParameter("product.ecomm_prodCategory", productNM.productType)
        event.addCallbackParameter("product.gm1", productNM.getGmm().toString())
        event.addCallbackParameter("product.price", productNM.price.toString())
        event.addCallbackParameter("product.quantity", quantity.toString())
        Adjust.trackEvent(event)

        Timber.d("trackRemoveFromCart: %s\nwith parameter %s:%s\n%s:%s\n%s:%s\n%s:%s\n%s:%s",
                "x9s8bd",
                "product.ecomm_prodid", productNM.id,
                "product.ecomm_prodCategory", productNM.productType,
                "product.gm1", productNM.getGmm(),
                "product.price", productNM.price,
                "product.quantity", quantity)
    }

    /**
     * Adds only the non-null parameters, so the event can go out with none. Unlike the other
     * methods, it writes no Timber log.
     */
    fun trackShare(productCategory: String?, productId: String?) {
        val event = AdjustEvent("79zgf9")
        if (productCategory != null) {
            event.addCallbackParameter("product.ecomm_prodCategory", productCategory)
        }
        if (productId != null) {
            event.addCallbackParameter("product.ecomm_prodid", productId)
        }
        Adjust.trackEvent(event)
    }

    /**
     * The cart id serves as both the Adjust order id and the transactionId parameter. It is also
     * passed to Criteo as the transaction identifier.
     */
    fun trackTransaction(checkoutNM: CheckoutNM) {
        val transactionId = checkoutNM.cart.id
        val gmm = checkoutNM.cart.totalGmm.toString()
        // The total is converted to a string and run through StringUtils.parsePrice. The result is
        // later turned into a Double for the event revenue and into a string for the totalRevenue
        // parameter.
        val revenue = StringUtils.parsePrice(checkoutNM.cart.total.toString())

        val event = AdjustEvent("85m353").apply {
            // Revenue is always recorded in CHF.
            setRevenue(revenue.toDouble(), "CHF")
            setOrderId(transactionId)
        }
        val criteoItems = toCriteoProductList(checkoutNM.cart.items)
        event.addCallbackParameter("transactionId", transactionId)
        event.addCallbackParameter("transaction.gm1", gmm)
        event.addCallbackParameter("transaction.totalRevenue", revenue.toString())
        // Criteo receives the full item list built above, which is null for an empty cart.
        AdjustCriteo.injectTransactionConfirmedIntoEvent(event, criteoItems, checkoutNM.cart.id, "1")
        refreshUserInfo()
        Adjust.trackEvent(event)

        Timber.d("trackTransaction: %s\nwith parameter %s:%s\n%s:%s\n%s:%s",
                "85m353",
                "transactionId", transactionId,
                "transaction.gm1", gmm,
                "transaction.totalRevenue", revenue)
    }

    companion object
}
