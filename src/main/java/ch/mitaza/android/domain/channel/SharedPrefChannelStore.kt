/*
 * Stores in SharedPreferences the subnav id last selected for each channel, under
 * "selected_subnav_" followed by the channel id. For the "city" channel it also falls back to an
 * older single key.
 */
package ch.mitaza.android.domain.channel

import android.content.SharedPreferences

class SharedPrefChannelStore(private val sharedPreferences: SharedPreferences) : ChannelDataStore {

    /**
     * Removes the older city key and every per-channel subnav key.
     */
    override fun clear() {
        val editor = sharedPreferences.edit()
                .remove("selected_city")
        // Keys come from a snapshot of all entries. All removals go into one editor, and apply
        // writes them asynchronously.
        sharedPreferences.all.keys
                .filter { it.startsWith("selected_subnav_") }
                .forEach { editor.remove(it) }
        editor.apply()
    }

    override fun getSelectedSubnav(channelId: String?): String? {
        if (channelId == null) {
            return null
        } else {
            var savedSubnavId = sharedPreferences.getString("selected_subnav_$channelId", null)

            // Fall back to the city stored under the older key
            if(savedSubnavId == null && "city" == channelId) {
                savedSubnavId = sharedPreferences.getString("selected_city", null)
            }
            return savedSubnavId
        }
    }

    override fun saveSelectedSubnav(channelId: String, subnavId: String) {
        // Replaces any earlier selection for the channel; apply writes in the background.
        sharedPreferences.edit()
            .putString("selected_subnav_$channelId", subnavId)
            .apply()
    }

    companion object
}
