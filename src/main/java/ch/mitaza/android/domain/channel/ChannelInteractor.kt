package ch.mitaza.android.domain.channel

import ch.mitaza.android.networking.models.data.ChannelFullNM

import io.reactivex.Observable

interface ChannelInteractor {

    fun getChannels(): Observable<List<Channel>>

    /**
     * mainId and channelId match a Channel's mainId and id pair.
     */
    fun getChannel(mainId: String, channelId: String?, forceRefresh: Boolean): Observable<ChannelFullNM>

    /**
     * Records which sub-channel is selected within the given channel.
     */
    fun setSelectedSubChannel(channelId: String?, subChannelId: String?)

    fun reset()
}
