/*
 * Models one navigation channel, which can only be created through the companion builders, each of
 * which fixes the type and which fields are filled. The homepage, travel, outlet and regular
 * builders copy id into mainId and code into mainCode, so such a channel is its own main channel
 * and has no embedded URL or sub-channels. The city and embedded builders take separate main
 * identifiers and a sub-channel list. buildPartialChannelForSubnav joins a parent channel record
 * with a subnav entry. Equality, hashing and text form cover every constructor property but not
 * the two mutable fields.
 */
package ch.mitaza.android.domain.channel

import ch.mitaza.android.networking.models.data.ChannelLightNM
import ch.mitaza.android.networking.models.data.Jumptype
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.networking.models.data.SubnavNM

/**
 * The private constructor makes the companion builders the only way to create an instance. For
 * top-level channels mainId equals id. For a channel built from a subnav entry, mainId and
 * mainCode come from the parent record, while id and code come from the sub-entry.
 */
class Channel private constructor(
    val type: Channel.Type,
    val mainId: String,
    val id: String,
    val mainCode: String?,
    val code: String?,
    val label: String,
    val isVisible: Boolean,
    val jumpType: Jumptype?,
    val jumpValue: String?,
    val jumpToSaleType: SaleType?,
    val jumpQueueId: String?,
    val iconUrl: String?,
    val embeddedUrl: String?,
    val subChannels: List<Channel>?
) {
    /**
     * These two mutable fields are left out of equals, hashCode and toString. Two channels that
     * differ only here compare equal, and changing them never changes the hash code, so a channel
     * stays findable in hash-based collections.
     */
    var appliedFilters: ArrayList<String>? = null
    var selectedSale: String? = null

    /**
     * In the code shown, EMPTY is used only by the private EMPTY_CHANNEL constant. None of the
     * builders produce it.
     */
    enum class Type {
        HOMEPAGE, CITY, TRAVEL, OUTLET, REGULAR, EMBEDDED, EMPTY
    }

    /**
     * Compares all fourteen constructor properties in declaration order and stops at the first
     * difference. For subChannels this uses List equality, which calls each child's equals, so
     * whole channel trees are compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channel) return false

        if (type != other.type) return false
        if (mainId != other.mainId) return false
        if (id != other.id) return false
        if (mainCode != other.mainCode) return false
        if (code != other.code) return false
        if (label != other.label) return false
        if (isVisible != other.isVisible) return false
        if (jumpType != other.jumpType) return false
        if (jumpValue != other.jumpValue) return false
        if (jumpToSaleType != other.jumpToSaleType) return false
        if (jumpQueueId != other.jumpQueueId) return false
        if (iconUrl != other.iconUrl) return false
        if (embeddedUrl != other.embeddedUrl) return false
        if (subChannels != other.subChannels) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier scheme over the same fields that equals checks. A null field
     * adds 0 and isVisible adds 1 or 0. Any property added to equals must also be added here, or
     * equal channels could hash differently. Int overflow wraps silently, which is expected here.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (mainId.hashCode())
        result = 31 * result + (id.hashCode())
        result = 31 * result + (mainCode?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (label.hashCode())
        result = 31 * result + (if (isVisible) 1 else 0)
        result = 31 * result + (jumpType?.hashCode() ?: 0)
        result = 31 * result + (jumpValue?.hashCode() ?: 0)
        result = 31 * result + (jumpToSaleType?.hashCode() ?: 0)
        result = 31 * result + (jumpQueueId?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (embeddedUrl?.hashCode() ?: 0)
        result = 31 * result + (subChannels?.hashCode() ?: 0)
        return result
    }

    /**
     * Includes subChannels, so printing a channel also prints every nested child through its own
     * toString.
     */
    override fun toString(): String {
        return "Channel(type=$type, mainId=$mainId, id=$id, mainCode=$mainCode, code=$code, label=$label, " +
            "isVisible=$isVisible, jumpType=$jumpType, jumpValue=$jumpValue, jumpToSaleType=$jumpToSaleType, " +
            "jumpQueueId=$jumpQueueId, iconUrl=$iconUrl, embeddedUrl=$embeddedUrl, subChannels=$subChannels)"
    }

    companion object {
        /**
         * Placeholder of type EMPTY: the ids, codes and label are all "N/A", it is visible, and
         * every other field is null.
         */
        private val EMPTY_CHANNEL = Channel(Type.EMPTY, "N/A", "N/A", "N/A", "N/A", "N/A", true, null, null, null, null, null, null, null)
        /**
         * Sets mainId from id and mainCode from code. It never sets an embedded URL or
         * sub-channels.
         */
        fun buildHomepageChannel(
            id: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?
        ) = Channel(
            type = Type.HOMEPAGE,
            mainId = id,
            id = id,
            mainCode = code,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = null,
            subChannels = null
        )

        /**
         * Unlike the homepage builder, this one requires a non-null mainCode, although the field
         * itself is nullable. It keeps the caller's sub-channels and forces embeddedUrl to null.
         */
        fun buildCityChannel(
            mainId: String,
            id: String,
            mainCode: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?,
            subChannels: List<Channel>?
        ) = Channel(
            type = Type.CITY,
            mainId = mainId,
            id = id,
            mainCode = mainCode,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = null,
            subChannels = subChannels
        )

        /**
         * Apart from the subnav builder, this is the only builder that stores an embedded URL.
         */
        fun buildEmbeddedChannel(
            mainId: String,
            id: String,
            mainCode: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?,
            embeddedUrl: String?,
            subChannels: List<Channel>?
        ) = Channel(
            type = Type.EMBEDDED,
            mainId = mainId,
            id = id,
            mainCode = mainCode,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = embeddedUrl,
            subChannels = subChannels
        )

        /**
         * Same field mapping as buildHomepageChannel; only the type differs.
         */
        fun buildTravelChannel(
            id: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?
        ) = Channel(
            type = Type.TRAVEL,
            mainId = id,
            id = id,
            mainCode = code,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = null,
            subChannels = null
        )

        /**
         * Same mapping as the homepage and travel builders, with type OUTLET.
         */
        fun buildOutletChannel(
            id: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?
        ) = Channel(
            type = Type.OUTLET,
            mainId = id,
            id = id,
            mainCode = code,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = null,
            subChannels = null
        )

        /**
         * Same mapping again, with type REGULAR.
         */
        fun buildRegularChannel(
            id: String,
            code: String?,
            label: String,
            isVisible: Boolean,
            jumpType: Jumptype?,
            jumpValue: String?,
            jumpToSaleType: SaleType?,
            jumpQueueId: String?,
            iconUrl: String?
        ) = Channel(
            type = Type.REGULAR,
            mainId = id,
            id = id,
            mainCode = code,
            code = code,
            label = label,
            isVisible = isVisible,
            jumpType = jumpType,
            jumpValue = jumpValue,
            jumpToSaleType = jumpToSaleType,
            jumpQueueId = jumpQueueId,
            iconUrl = iconUrl,
            embeddedUrl = null,
            subChannels = null
        )

        /**
         * Builds a channel for a subnav entry, taking identity from both sources. The result is
         * always visible, has no jump data, uses the parent's icon, and takes embeddedUrl from the
         * subnav url whatever the type is.
         */
        fun buildPartialChannelForSubnav(channelLightNM: ChannelLightNM, subnavNM: SubnavNM): Channel {
            // Matches exact lowercase strings only. For example, "city" gives CITY, but "City" or
            // any string not listed falls through to REGULAR.
            val type = when (channelLightNM.type) {
                "homepage" -> Type.HOMEPAGE
                "city" -> Type.CITY
                "embed" -> Type.EMBEDDED
                "travel" -> Type.TRAVEL
                "outlet" -> Type.OUTLET
                else -> Type.REGULAR
            }
            // For a parent with type "city" and id "c1", and a subnav entry with id "s5" and a
            // null name, the result is CITY with mainId "c1", id "s5" and label "N/A".
            return Channel(
                type = type,
                mainId = channelLightNM.id,
                id = subnavNM.id,
                mainCode = channelLightNM.code,
                code = subnavNM.code,
                label = subnavNM.name ?: "N/A",
                isVisible = true,
                jumpType = null,
                jumpValue = null,
                jumpToSaleType = null,
                jumpQueueId = null,
                iconUrl = channelLightNM.icon,
                embeddedUrl = subnavNM.url,
                subChannels = null
            )
        }
    }
}
