/*
 * Stores and clears the selected sub-navigation id for each channel id.
 */
package ch.mitaza.android.domain.channel

interface ChannelDataStore {
    fun getSelectedSubnav(channelId: String?): String?
    fun saveSelectedSubnav(channelId: String, subChannelId: String)
    fun clear()
}
