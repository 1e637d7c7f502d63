/*
 * Turns the channel records in reference data into domain Channel objects, and enriches single
 * channel responses fetched from DataApi. getChannels loads reference data and passes each light
 * channel through channelNMToChannel. That method may first ask the API for a category's queue id,
 * then picks a builder by channel type, and the results are collected into one list. getChannel
 * fetches a full channel from the city or the regular endpoint, copies type, slug and
 * free-shipping flag from reference data, then removes categories hidden from anonymous users.
 * ChannelDataStore holds the last chosen subnav per channel, and reset clears it.
 */
package ch.mitaza.android.domain.channel

import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.legacy.channel.ChannelUtils
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.data.ChannelFullNM
import ch.mitaza.android.networking.models.data.ChannelLightNM
import ch.mitaza.android.networking.models.data.Jumptype
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ChannelInteractorImpl(
    private val referenceDataInteractor: ReferenceDataInteractor,
    private val dataApi: DataApi,
    private val channelDataStore: ChannelDataStore,
    private val userInteractor: UserInteractor,
    private val languageInteractor: LanguageInteractor,
    private val googleAnalyticsHelper: GoogleAnalyticsHelper
) : ChannelInteractor {

    /**
     * Builds a Single of the queue id first. Only a CATEGORY jump triggers a network lookup, on
     * the io scheduler; every other case, including a missing jumpTo, yields the "N/A" sentinel.
     * The lambda is invoked at once so both branches share the map below.
     */
    private fun channelNMToChannel(it: ChannelLightNM) =
        {
            it.jumpTo?.run {
                when (type) {
                    // A null value becomes category id 0. singleOrError fails the Single if the
                    // API observable completes empty or emits more than one item.
                    Jumptype.CATEGORY -> dataApi
                        .getCategorySaleType(value?.toLong() ?: 0L)
                        .subscribeOn(Schedulers.io())
                        .map { category -> category.queueId ?: "N/A" }
                        .singleOrError()
                    else -> Single.just("N/A")
                }
            } ?: Single.just("N/A")
        }.invoke().map { queueId ->

            val jumpType = it.jumpTo?.type
            val jumpValue = it.jumpTo?.value
            val jumpSaleType = it.jumpTo?.saleType
            // Maps the sentinel back to null, so a missing queue id and a queue id that is
            // literally "N/A" both pass null.
            val jumpQID = if (queueId != "N/A") queueId else null
            // Read on every conversion, so a subnav saved through setSelectedSubChannel is picked
            // up the next time getChannels runs.
            val selectedSubnav = channelDataStore.getSelectedSubnav(it.id)

            // City and embed channels take their displayed name from a subnav. Outlet, travel and
            // homepage fall back to an empty name when none is set, and any other type falls back
            // to "N/A".
            when (it.type) {
                "outlet" -> Channel.buildOutletChannel(
                    it.id, it.code, it.name ?: "", it.isVisibleMobileNavigation,
                    jumpType, jumpValue, jumpSaleType, jumpQID, it.icon
                )
                "travel" -> Channel.buildTravelChannel(
                    it.id, it.code, it.name ?: "", it.isVisibleMobileNavigation,
                    jumpType, jumpValue, jumpSaleType, jumpQID, it.icon
                )
                "city" -> it.subnav.find { it.id == selectedSubnav }?.let { subnav ->
                    Channel.buildCityChannel(
                        it.id,
                        subnav.id,
                        it.code,
                        subnav.code,
                        subnav.name ?: "N/A",
                        it.isVisibleMobileNavigation,
                        jumpType,
                        jumpValue,
                        jumpSaleType,
                        jumpQID,
                        it.icon,
                        subNavsToChannels(it)
                    )
                } ?: run {
                    // No saved subnav matched, so the first subnav is used. An empty subnav list
                    // makes this throw, which fails the Single and therefore the whole list.
                    val subnav = it.subnav[0]
                    Channel.buildCityChannel(
                        it.id, subnav.id,
                        it.code, subnav.code,
                        subnav.name ?: "N/A",
                        it.isVisibleMobileNavigation,
                        jumpType, jumpValue, jumpSaleType, jumpQID, it.icon,
                        subNavsToChannels(it)
                    )
                }
                "embed" -> it.subnav.find { it.id == selectedSubnav }?.let { subnav ->
                    Channel.buildEmbeddedChannel(
                        it.id,
                        subnav.id,
                        it.code,
                        subnav.code,
                        subnav.name ?: "N/A",
                        it.isVisibleMobileNavigation,
                        jumpType,
                        jumpValue,
                        jumpSaleType,
                        jumpQID,
                        it.icon,
                        subnav.url,
                        subNavsToChannels(it)
                    )
                } ?: run {
                    val subnav = it.subnav[0]
                    Channel.buildEmbeddedChannel(
                        it.id, subnav.id,
                        it.code, subnav.code,
                        subnav.name ?: "N/A",
                        it.isVisibleMobileNavigation,
                        jumpType, jumpValue, jumpSaleType, jumpQID, it.icon,
                        subnav.url, subNavsToChannels(it)
                    )
                }
                "homepage" -> Channel.buildHomepageChannel(
                    it.id, it.code, it.name ?: "", it.isVisibleMobileNavigation,
                    jumpType, jumpValue, jumpSaleType, jumpQID, it.icon
                )
                else -> Channel.buildRegularChannel(
                    it.id, it.code, it.name ?: "N/A", it.isVisibleMobileNavigation,
                    jumpType, jumpValue, jumpSaleType, jumpQID, it.icon
                )
            }
        }

    /**
     * Every subnav becomes a partial channel; a null channel or null subnav list gives an empty
     * list.
     */
    private fun subNavsToChannels(channelNM: ChannelLightNM?) =
        channelNM?.subnav?.map { subnav ->
            Channel.buildPartialChannelForSubnav(channelNM, subnav)
        } ?: emptyList()

    /**
     * flatMapSingle runs the conversions concurrently, so when category lookups finish out of turn
     * the list order can differ from the reference data order. Any failed conversion fails the
     * Single.
     */
    private fun toChannels(referenceData: ReferenceDataNM): Single<List<Channel>> =
        Observable.fromIterable(referenceData.channels).doOnNext {
            Timber.d("Adding queue to channel: %s", it)
        }
            .flatMapSingle(::channelNMToChannel)
            .doOnNext { Timber.d("Converted to Channel: %s", it) }
            .toList()

    override fun getChannel(id: String, selectedSale: String?, isCity: Boolean) =
        (if (isCity) dataApi.getCityChannel(id, selectedSale)
        else dataApi.getChannel(id, selectedSale))
            .flatMap { ch ->
                referenceDataInteractor.getReferenceData()
                    .map { (channels) ->

                        val language = languageInteractor.appLanguage.language

                        if (!isCity) {
                            // If several entries share the id, the last one wins. With no match,
                            // type and slug become null while showFreeShipping keeps the API
                            // value.
                            val channel = channels.findLast { it.id == id }
                            ch.showFreeShipping = channel?.showFreeShipping ?: ch.showFreeShipping
                            ch.type = channel?.type
                            ch.slug = channel?.getSlug(language)
                            ch
                        } else {
                            // The city parent is the last reference channel accepted by
                            // ChannelUtils.isForCity, and the requested id is searched among its
                            // subnavs.
                            val parentChannel = channels.findLast { ChannelUtils.isForCity(it.type) }
                            val parentSlug = parentChannel?.getSlug(language)
                            val channel =
                                parentChannel?.subnav?.findLast { it.id == id }

                            val channelSlug = channel?.getSlug(language)

                            // Joins the two slugs: "a" and "b" give "a/b"; if either is blank the
                            // slash is left out, so "a" and null give "a"; both null give "".
                            val newSlug = StringBuilder().apply {
                                append(parentSlug ?: "")
                                if (!parentSlug.isNullOrBlank() && !channelSlug.isNullOrBlank()) {
                                    append("/")
                                }
                                append(channelSlug ?: "")
                            }.toString()

                            ch.type = "city"
                            ch.slug = newSlug

                            ch
                        }
                    }
            }
            .map { it.hideLockedCategories() }


    /**
     * Mutates and returns the same object, and only for users who are not logged in. A category is
     * dropped only when its flag is exactly true, so null entries and null flags are kept.
     */
    private fun ChannelFullNM.hideLockedCategories(): ChannelFullNM {
        if (!userInteractor.isLoggedIn()) {
            this.categories = categories?.filter { it?.isHiddenForAnonymousUsers != true }
        }

        return this
    }

    /**
     * Errors are logged and still passed on to the subscriber.
     */
    override fun getChannels(): Observable<List<Channel>> =
        referenceDataInteractor.getReferenceData()
            .flatMap { toChannels(it).toObservable() }
            .doOnError { Timber.e(it) }

    override fun reset() {
        channelDataStore.clear()
    }

    override fun setSelectedSubChannel(channelId: String?, subnavId: String?) {
        // A null id is ignored, leaving any stored selection unchanged.
        if (channelId == null || subnavId == null) return
        channelDataStore.saveSelectedSubnav(channelId, subnavId)
    }
}
