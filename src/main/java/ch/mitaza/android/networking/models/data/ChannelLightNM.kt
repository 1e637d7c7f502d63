/*
 * Light channel model implementing ChannelNM, whose name, icon, jump target, URL and slug are all
 * read through the optional channelInfo, so each is null when channelInfo is missing.
 */
package ch.mitaza.android.networking.models.data

data class ChannelLightNM(
    override val id: String,
    override val code: String,
    override val type: String,
    val isVisibleMobileNavigation: Boolean,
    val channelInfo: ChannelInfoNM?,
    val subnav: List<SubnavNM>,
) : ChannelNM {

    override val name: String?
        get() = channelInfo?.title

    val icon: String?
        get() = channelInfo?.icon?.mobileAlternative

    val jumpTo: JumpToNM?
        get() = channelInfo?.jumpTo

    val showFreeShipping: Boolean
        get() = channelInfo?.showFreeShipping ?: false

    val url: String?
        get() = channelInfo?.urlIframe

    fun getSlug(languageCode: String): String? {
        return channelInfo?.getSlug(languageCode)
    }
}
