/*
 * Carries one channel's display and navigation data and derives shortcuts from its nested objects,
 * each giving null whenever a link in its chain is null.
 */
package ch.mitaza.android.networking.models.data

data class ChannelInfoNM(
    val title: String?,
    val previewMessage: String?,
    val showFreeShipping: Boolean = false,
    val isDefault: Boolean = false,
    val isExcludeFromSubscription: Boolean = false,
    val urlIframe: String? = null,
    val mapInfo: MapInfoNM?,
    val jumpTo: JumpToNM?,
    val images: SubnavImagesNM? = null,
    val icon: IconNM? = null,
    val seoDataCrossWebsiteStore: ChannelSlugNM?,
) {
    val geolocation: GeolocationNM?
        get() = mapInfo?.geolocation

    val image: String?
        get() = images?.small

    fun getSlug(languageCode: String): String? {
        // Looks up the language code only in the ch map, so an unknown code gives null.
        return seoDataCrossWebsiteStore?.ch?.get(languageCode)?.urlKeyTranslated
    }
}
