package ch.mitaza.android.networking.models.data

/**
 * Common interface for Channel objects
 */
interface ChannelNM {
    val id: String
    val code: String
    val type: String?
    /**
     * Nullable because ChannelLightNM derives it from optional channelInfo.
     */
    val name: String?
}
