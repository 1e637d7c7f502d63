/*
 * Turns an incoming URL into an ordered list of screens to open, packed as DeepLinksData, by
 * matching it against a pattern schema fetched from DeepLinkSchemaApi. parseLink needs at least
 * one pattern that matches up to the end of the path. It then sorts every pattern by priority and
 * passes each pattern that matches anywhere in the path to addActivityData. That method appends
 * to, or replaces entries in, one shared list. A mutable ChannelSubNavIds carries channel and
 * sub-navigation ids from channel patterns to later category and product patterns, so the sort
 * order decides which ids those screens receive. Many branches make blocking network or interactor
 * calls while the Single is being subscribed.
 */
package ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel

import android.annotation.SuppressLint
import android.net.Uri
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.channel.Channel
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.api.DeepLinkSchemaApi
import ch.mitaza.android.networking.models.DetailedErrorNM
import ch.mitaza.android.networking.models.GenericResponseNM
import ch.mitaza.android.networking.models.Pattern
import ch.mitaza.android.networking.models.cart.AddToCartOnceNM
import ch.mitaza.android.networking.models.cart.MessageAndTokenNM
import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.deeplink.entrypoint.data.DeepLinksData
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mitaza.android.util.DataUtils
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import io.reactivex.Single
import retrofit2.HttpException
import timber.log.Timber

/**
 * Parses deep link URLs into a list of activities to open
 *
 */
@Instrumented
class DeepLinkParser(
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val deepLinkSchemaApi: DeepLinkSchemaApi,
    private val channelInteractor: ChannelInteractor,
    private val dataApi: DataApi,
    private val cartAndCheckoutApi: CartAndCheckoutApi,
    private val loginInteractor: LoginInteractor
) {
    /**
     * Builds the result inside Single.create after the schema arrives. Exceptions thrown in the
     * lambda, such as an unknown redirectTo or sale type, are delivered by RxJava as an error of
     * the returned Single. A failed schema request also ends the Single with an error.
     */
    fun parseLink(url: String): Single<DeepLinksData> {
        // The URL is normalised once here, so the exact-match check and the per-pattern matching
        // both see the same string.
        val urlWithLanguage = url
            .ensureLanguage()
        return deepLinkSchemaApi.getDeepLinkSchema()
            .flatMap { schema ->
                Single.create<DeepLinksData> { emitter ->
                    val parsedActivities = ArrayList<DeepLinksData.ActivityData>()
                    // Starts with both ids null and is shared across all patterns matched for this
                    // URL. The channel and channel_config branches write it, and the category,
                    // product, deal and travel branches read it.
                    val channelSubNavIds = ChannelSubNavIds(null, null)
                    // With anchoring, the pattern must reach the end of the path, allowing one
                    // trailing slash. Because find() is used, it need not start at the beginning
                    // of the path.
                    val exactMatches = schema.filter { it.matches(urlWithLanguage, true) }
                    // Patterns are applied in order of priority:
                    // 1. Short patterns
                    // 2. Channel redirects
                    // 3. Channel config redirects
                    // 4. Other redirects
                    if (exactMatches.isEmpty()) {
                        // Without an exact match no handler runs, so no login by hash, no cart
                        // call and no channel lookup happens.
                        emitter.onSuccess(DeepLinksData())
                    } else {
                        // sortedBy is stable, so patterns with equal priority keep the order the
                        // schema returned them in.
                        schema.sortedBy { it.sortPriorities() }
                            .asSequence()
                            .filter {
                                // Without anchoring, a pattern matching only a prefix or part of
                                // the path also fires. For a path under a channel, both the
                                // channel pattern and the deeper pattern therefore add their
                                // screens.
                                it.matches(urlWithLanguage, false)
                            }.forEach { matchingPattern ->
                                parsedActivities.addActivityData(matchingPattern, urlWithLanguage, channelSubNavIds)
                            }
                        val deepLinks = DeepLinksData()
                        deepLinks.addAll(parsedActivities)
                        emitter.onSuccess(deepLinks)
                    }
                }
            }
    }

    /**
     * Example: a pattern "/fr" has length 3 and gets 0, even if it redirects to "channel". A
     * longer pattern redirecting to "channel_config" gets 2, and anything else gets 3.
     */
    private fun Pattern.sortPriorities(): Int {
        return when {
            pattern.length <= 4 -> 0
            redirectTo == "channel" -> 1
            redirectTo == "channel_config" -> 2
            else -> 3
        }
    }

    private fun String.ensureLanguage(): String {
        val uri: Uri = Uri.parse(this)
        return if (uri.path?.length == 0 || uri.path?.length == 1) uri.buildUpon()
            .appendEncodedPath("fr")
            .build()
            .toString()
        else
            this@ensureLanguage
    }

    /**
     * Unlike matches, ":id" here only captures digits and the regex runs on the whole URL
     * including the query. Example: "/fr/category/:id" on ".../fr/category/123?x=1" returns "123".
     * If the pattern has no capturing group, or nothing is found, the result is null.
     */
    fun Pattern.id(
        url: String
    ): String? {
        val pattern = pattern
            .replace("*", ".*")
            .replace(":id", "(\\d+)")
        val p = java.util.regex.Pattern.compile(pattern)
        val m = p.matcher(url)
        return if (m.find() && m.groupCount() >= 1) {
            m.group(1)
        } else null
    }

    /**
     * ":id" becomes "(.*)?", which also accepts slashes and an empty value. Other characters in
     * the pattern stay regex syntax.
     */
    private fun Pattern.matches(url: String, anchorAtEnd: Boolean): Boolean {
        val pattern = pattern
            .replace("*", ".*")
            .replace(":id", "(.*)?") + "${if (anchorAtEnd) "\\/?\$" else ""}" // replace :id value pattern

        val p = java.util.regex.Pattern.compile(pattern)
        val m = p.matcher(url.substringBefore("?")) // remove query parameters
        return m.find()
    }

    /**
     * Applies one pattern to the receiver list in place and returns that same list. Several
     * branches first remove entries of the same activity kind, so the pattern handled last
     * replaces earlier ones of that kind.
     */
    @SuppressLint("CheckResult")
    @Suppress("LongMethod")
    private fun ArrayList<DeepLinksData.ActivityData>.addActivityData(
        pattern: Pattern,
        url: String,
        channelSubNavIds: ChannelSubNavIds,
    ): List<DeepLinksData.ActivityData> {
        val uri = Uri.parse(url)
        val selectedSale = uri.getQueryParameter("selectedSale")
        val sortByValues = uri.getQueryParameters("sortBy")
        val emailToResetPassword = uri.getQueryParameter("email")
        // Runs for every matching pattern, so a URL matched by several patterns tries the hash
        // login once per pattern.
        checkForLoginHash(uri)

        when (pattern.redirectTo) {
            "account_devices" -> {
                add(DeepLinksData.ActivityData.buildAccountDevicesActivity())
            }

            "account" -> {
                add(
                    DeepLinksData.ActivityData.buildMyAccountActivity(
                        MyAccountActivity.Tab.TAB_PROFILE
                    )
                )
            }

            "account_orders" -> {
                // Clears any earlier account screen, so only the tab chosen by the latest account
                // pattern remains.
                this.removeAll { it.activity == ACTIVITY_MY_ACCOUNT }
                add(
                    DeepLinksData.ActivityData.buildMyAccountActivity(
                        MyAccountActivity.Tab.TAB_ORDERS
                    )
                )
            }

            "account_gift" -> {
                this.removeAll { it.activity == ACTIVITY_MY_ACCOUNT }
                add(
                    DeepLinksData.ActivityData.buildMyAccountActivity(
                        MyAccountActivity.Tab.TAB_GIFTS
                    )
                )
            }

            "account_returns" -> {
                this.removeAll { it.activity == ACTIVITY_MY_ACCOUNT }
                add(
                    DeepLinksData.ActivityData.buildMyAccountActivity(
                        MyAccountActivity.Tab.TAB_RETURNS
                    )
                )
            }

            "account_addresses" -> {
                add(DeepLinksData.ActivityData.buildAccountAddressSelectActivity())
            }

            "cart" -> {
                add(DeepLinksData.ActivityData.buildCartActivity(null))
            }

            "cart_add_multiple" -> {
                // On success the cart shows the server message and error stays empty. On failure
                // message becomes "", and only a 400 response fills error from the body's message.
                // A response of another type fails the cast and ends in the catch.
                var message: String
                var error = ""
                try {
                    message =
                        (
                            cartAndCheckoutApi
                                .addToCart(
                                    DataUtils
                                        .multipleAddToCartUriToJson(uri)
                                )
                                .blockingFirst() as MessageAndTokenNM
                            )
                            .message
                } catch (e: Exception) {
                    Timber.e(e)
                    if (e is HttpException) {
                        if (e.code() == HTTP_BAD_REQUEST) {
                            e.response()!!.errorBody()?.let {
                                error = Gson()
                                    .fromJson(it.string(), GenericResponseNM::class.java)
                                    .message
                            }
                            message = ""
                        } else message = ""
                    } else message = ""
                }
                // Replaces any earlier main screen with one carrying the error text, then stacks
                // the cart screen on top of it.
                this.removeAll {
                    it.activity == ACTIVITY_MAIN
                }
                add(DeepLinksData.ActivityData.buildMainActivity(error))
                add(DeepLinksData.ActivityData.buildCartActivity(message))
            }

            "category" -> {
                // The id comes from the digits in the URL. The blocking category lookup supplies
                // the sale type, the queue id and the valid filters.
                val categoryId = pattern.id(url)!!.toLong()
                val categoryFull = dataApi.getCategorySaleType(categoryId).blockingFirst()
                val saleType = categoryFull.saleType
                val queueId = categoryFull.queueId
                // Adds a main screen only if none exists yet, so it stays below the collection
                // without duplicating one added by a channel pattern.
                if (!(any { it.activity == ACTIVITY_MAIN })) {
                    add(DeepLinksData.ActivityData.buildMainActivity())
                }
                when (saleType) {
                    SaleType.PRODUCT, SaleType.FOOD -> {
                        // Splits a combined sort value. "price_desc" gives sort "price" and order
                        // "desc", and "price" gives order null. "priceasc" gives order "asc" but
                        // keeps sort "priceasc", because only the "_asc" suffix is removed.
                        var sort = uri.getQueryParameter("sortBy")
                        val sortOrder = sort?.let { s ->
                            when {
                                s.endsWith("asc") -> {
                                    sort = sort?.removeSuffix("_asc")
                                    "asc"
                                }

                                s.endsWith("desc") -> {
                                    sort = sort?.removeSuffix("_desc")
                                    "desc"
                                }

                                else -> null
                            }
                        }
                        // Keeps only the size and brand ids that exist in this category's filter
                        // groups.
                        val sizeFilters = uri.getQueryParameters(
                            "size"
                        ).onlyValidSizeFilters(categoryFull)
                        val brandFilters = uri.getQueryParameters(
                            "brand"
                        ).onlyValidBrandFilters(categoryFull)

                        add(
                            DeepLinksData.ActivityData.buildCollectionActivity(
                                channelSubNavIds.channelId,
                                channelSubNavIds.subNavId,
                                categoryId,
                                sort,
                                sortOrder,
                                sizeFilters,
                                brandFilters,
                                queueId,
                            )
                        )
                    }

                    SaleType.DEAL_OF_THE_DAY ->
                        add(
                            DeepLinksData.ActivityData.buildDotdActivity(
                                channelSubNavIds.channelId,
                                channelSubNavIds.subNavId,
                                categoryId,
                                0L,
                                0L,
                                queueId
                            )
                        )

                    SaleType.CITY -> {
                        add(
                            DeepLinksData.ActivityData.buildCityDealActivity(
                                channelSubNavIds.channelId,
                                channelSubNavIds.subNavId,
                                categoryId,
                                0L,
                                queueId
                            )
                        )
                    }

                    SaleType.TRAVEL -> add(
                        DeepLinksData.ActivityData.buildTravelDealActivity(
                            channelSubNavIds.channelId,
                            channelSubNavIds.subNavId,
                            categoryId,
                            0L,
                            queueId
                        )
                    )

                    else -> {
                        // Any other sale type aborts the whole parse.
                        throw IllegalStateException("Unkown sale type: $saleType")
                    }
                }
            }

            "reset_password" -> {
                add(DeepLinksData.ActivityData.buildResetPassword(emailToResetPassword))
            }

            "terms_and_conditions" -> {
                add(DeepLinksData.ActivityData.buildInformationActivity())
                add(DeepLinksData.ActivityData.buildAboutAndTermsActivity(true))
            }

            "privacy" -> {
                add(DeepLinksData.ActivityData.buildInformationActivity())
                add(DeepLinksData.ActivityData.buildAboutAndTermsActivity(false))
            }

            "channel" -> {
                // The pattern's own id field, not the extension taking a URL, is compared with
                // each channel code.
                val channelCode = pattern.id
                val channels = channelInteractor.getChannels().blockingFirst()
                val channel = channels.firstOrNull {
                    it.code == channelCode
                }
                // Resets the sub-navigation id, so later category or product screens carry only
                // this channel.
                channelSubNavIds.channelId = channel?.id
                channelSubNavIds.subNavId = null
                // Replaces any earlier main screen with one opened on this channel, passing the
                // sortBy and selectedSale query values.
                removeAll { it.activity == ACTIVITY_MAIN }
                add(
                    DeepLinksData.ActivityData.buildMainActivity(
                        channel?.id,
                        null,
                        sortByValues,
                        selectedSale
                    )
                )
                // The addOnce parameter is only handled for channel patterns.
                uri.getQueryParameter("addOnce")?.let { addOnceCode ->
                    addOnceCode.handleAddOnce(this)
                }
            }

            "channel_config" -> {
                // The parent channel is found through the parent pattern's id and the channel's
                // mainCode. The sub-channel is then looked up inside it by code.
                val subCode = pattern.id
                val parentCode = pattern.parent?.id
                val channels = channelInteractor.getChannels().blockingFirst()
                val parentChannel = channels.firstOrNull {
                    it.mainCode == parentCode
                }
                val subChannel =
                    parentChannel?.subChannels?.firstOrNull { it.code == subCode }
                // These ids are stored before the visibility check, so later patterns use them
                // even when no screen is added here.
                channelSubNavIds.channelId = subChannel?.mainId
                channelSubNavIds.subNavId = subChannel?.id

                // A visible parent opens the main screen on the sub-channel. Otherwise a city or
                // embedded parent opens its own screen. Any other case adds nothing.
                if (parentChannel?.isVisible == true) {
                    channelInteractor.setSelectedSubChannel(
                        parentChannel.mainId,
                        subChannel?.id
                    )
                    removeAll { it.activity == ACTIVITY_MAIN }
                    add(
                        DeepLinksData.ActivityData.buildMainActivity(
                            subChannel?.id,
                            subChannel?.mainId,
                            sortByValues,
                            selectedSale
                        )
                    )
                } else if (parentChannel?.type == Channel.Type.CITY) {
                    this.removeAll { it.activity == ACTIVITY_CITY }
                    add(
                        DeepLinksData.ActivityData.buildCityActivity(
                            subChannel?.id,
                            sortByValues,
                            selectedSale
                        )
                    )
                } else if (parentChannel?.type == Channel.Type.EMBEDDED) {
                    this.removeAll { it.activity == ACTIVITY_EMBEDDED }
                    add(
                        DeepLinksData.ActivityData.buildEmbeddedActivity(
                            subChannel?.id,
                            subChannel?.mainId,
                        )
                    )
                }
            }

            "product" -> {
                // A failed product lookup is only logged, and the product screen opens with a null
                // queue id.
                val productId = pattern.id(url)!!.toLong()
                var productQueueId: String? = null
                try {
                    productQueueId = dataApi.getProduct(productId)
                        .blockingFirst()
                        .queueId
                } catch (exception: Exception) {
                    Timber.e(exception, "Error getting product $productId")
                }
                if (!any { it.activity == ACTIVITY_MAIN }) {
                    add(DeepLinksData.ActivityData.buildMainActivity())
                }
                add(
                    DeepLinksData.ActivityData.buildProductActivity(
                        channelSubNavIds.channelId,
                        channelSubNavIds.subNavId,
                        productId,
                        productQueueId
                    )
                )
            }

            "search" -> {
                add(DeepLinksData.ActivityData.buildMainActivity())
                add(parseSearchDeepLink(uri))
            }

            "faq" -> {
                add(DeepLinksData.ActivityData.buildInformationWebViewActivity("webview/faq"))
            }

            "how_it_works" -> {
                add(DeepLinksData.ActivityData.buildInformationActivity())
                add(DeepLinksData.ActivityData.buildInformationWebViewActivity("webview/how-it-works"))
            }

            "impressum" -> {
                add(DeepLinksData.ActivityData.buildInformationActivity())
                add(DeepLinksData.ActivityData.buildInformationWebViewActivity("webview/impressum"))
            }

            "newsletter_settings" -> {
                this.removeAll { it.activity == ACTIVITY_MY_ACCOUNT }
                add(
                    DeepLinksData.ActivityData.buildMyAccountActivity(
                        MyAccountActivity.Tab.TAB_NEWSLETTER
                    )
                )
            }

            "jobs" -> {
                // No Activity for jobs
            }

            "apple_signin" -> {
                // Passes the id_token query value, which may be null.
                add(DeepLinksData.ActivityData.buildAppleAnswer(uri.getQueryParameter("id_token")))
            }

            else -> {
                // Any redirectTo not listed here aborts the whole parse.
                throw IllegalStateException("Unknown redirectTo value ${pattern.redirectTo}")
            }
        }
        return this
    }

    private fun parseSearchDeepLink(uri: Uri): DeepLinksData.ActivityData {
        val query = uri.getQueryParameter("q")
        return DeepLinksData.ActivityData.buildSearchActivity(query, uri)
    }

    data class ChannelSubNavIds(var channelId: String?, var subNavId: String?)

    /**
     * A query parameter whose name starts with "mglh" takes precedence, and its name is passed
     * along. Otherwise "hash" is used with a null key. A missing or blank value skips the login.
     * The result is only logged and never changes the screen list.
     */
    private fun checkForLoginHash(uri: Uri) {
        val hashKey = uri.queryParameterNames.firstOrNull { it.startsWith("mglh") }
        val hashValue = if (hashKey != null) {
            uri.getQueryParameter(hashKey)
        } else {
            uri.getQueryParameter("hash")
        }
        if (!hashValue.isNullOrBlank()) {
            if (loginInteractor.loginWithHash(hashKey, hashValue)
                    .blockingFirst()
                    .type == EVENT_LOGIN_SUCCESS
            ) {
                Timber.d("Login with hash SUCCESS")
            } else {
                Timber.e("Login with hash FAIL!")
            }
        }
    }

    /**
     * Returns the query values found among the category's size options, in query order. Example:
     * query sizes [a, b] with valid options [b] give [b]. When the category has no size filters,
     * every value fails the "== true" test and the result is an empty list.
     */
    private fun List<String>.onlyValidSizeFilters(
        categoryFull: CategoryFullNM
    ): List<String>? {
        return categoryFull.sizeFilters
            ?.groups
            ?.flatMap { it.values ?: listOf() }
            .let { validSizeFilters ->
                this?.filter {
                    validSizeFilters?.any { option ->
                        option.id == it
                    } == true
                }
            }?.map { it }
    }

    /**
     * Same filtering as onlyValidSizeFilters, applied to the brand filter options.
     */
    private fun List<String>.onlyValidBrandFilters(
        categoryFull: CategoryFullNM
    ): List<String>? {
        return categoryFull.brandFilters
            ?.groups
            ?.flatMap { it.values ?: listOf() }
            .let { validBrandFilters ->
                this?.filter {
                    validBrandFilters?.any { option ->
                        option.id == it
                    } == true
                }
            }?.map { it }
    }

    /**
     * The receiver is the addOnce code. A successful add, or a 400 reporting the item already in
     * the cart, ends with a main screen and a cart screen. Any other failure replaces the main
     * screen and opens no cart.
     */
    private fun String.handleAddOnce(list: ArrayList<DeepLinksData.ActivityData>) {
        var shouldShowCart = false
        val error = try {
            cartAndCheckoutApi
                .addToCartOnce(AddToCartOnceNM(this@handleAddOnce))
                .blockingFirst()
            shouldShowCart = true
            null
        } catch (e: Exception) {
            Timber.e(e)
            if (e is HttpException) {
                if (e.code() == HTTP_BAD_REQUEST) {
                    e.response()!!.errorBody()?.let {
                        Gson()
                            .fromJson(it.string(), DetailedErrorNM::class.java)
                    }
                } else null
            } else null
        }
        // Error code 3102 still opens the cart like a successful add
        if (!shouldShowCart && error?.error?.code != DetailedErrorNM.CART_ADD_ITEM_ALREADY_IN_CART) {
            // Only out-of-stock, purchase-limit and reserved-quantity errors show their message.
            // Other failures open the main screen without text.
            val errorMessage = when (error?.error?.code) {
                DetailedErrorNM.CART_ADD_OUT_OF_STOCK, DetailedErrorNM.CART_ADD_PURCHASE_LIMIT_REACHED, DetailedErrorNM.CART_ADD_QTY_RESERVED -> error?.message
                else -> null
            }
            list.removeAll { it.activity == ACTIVITY_MAIN }
            list.add(DeepLinksData.ActivityData.buildMainActivity(errorMessage))
            return
        }
        // Reuses the main screen added by the channel branch when one exists.
        if (list.none { it.activity == ACTIVITY_MAIN }) {
            list.add(DeepLinksData.ActivityData.buildMainActivity())
        }
        list.add(DeepLinksData.ActivityData.buildCartActivity(null))
    }

    /**
     * The activity values are compared with ActivityData.activity to find entries to replace or
     * check for. EVENT_LOGIN_SUCCESS is compared with the type of the hash-login result.
     */
    companion object {
        private const val ACTIVITY_MAIN = 0
        private const val ACTIVITY_CITY = 2
        private const val ACTIVITY_MY_ACCOUNT = 7
        private const val ACTIVITY_EMBEDDED = 17
        private const val EVENT_LOGIN_SUCCESS = 8
        private const val HTTP_BAD_REQUEST = 400
    }
}
