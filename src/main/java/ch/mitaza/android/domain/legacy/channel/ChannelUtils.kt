/*
 * Classifies channels by their type and finds one by id. Overloads accept the network model, a raw
 * type string or the domain model, and all of them return false or null on null input.
 */
package ch.mitaza.android.domain.legacy.channel

import ch.mitaza.android.domain.channel.Channel
import ch.mitaza.android.networking.models.data.ChannelNM

object ChannelUtils {

    /**
     * Returns the first match, so with duplicate ids the earlier entry wins.
     */
    fun findChannelWithId(channelId: String, list: List<Channel>?): Channel? = list?.find { it.id == channelId }

    fun isForCity(channel: ChannelNM?): Boolean {
        return channel != null && isForCity(channel.type)
    }

    fun isForHomepage(channel: ChannelNM?): Boolean {
        return channel != null && isForHomepage(channel.type)
    }

    fun isForCity(type: String?): Boolean {
        // Matches regardless of case, so "City" and "CITY" both pass.
        return type != null && type.equals("city", ignoreCase = true)
    }

    fun isForHomepage(type: String?): Boolean {
        return type != null && type.equals("homepage", ignoreCase = true)
    }

    fun isForCity(channel: Channel?): Boolean {
        return channel != null && channel.type == Channel.Type.CITY
    }
}
