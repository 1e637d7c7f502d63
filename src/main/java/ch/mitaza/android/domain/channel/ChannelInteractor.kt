package ch.mitaza.android.domain.channel

import ch.mitaza.android.networking.models.data.ChannelFullNM

import io.reactivex.Observable

interface ChannelInteractor {

    fun getChannels(): Observable<List<Channel>>

    /**
     * channelId is a Channel's id; selectedSale goes to the server as the sale to select, and
     * isCity picks the city channel's endpoint.
     */
    fun getChannel(channelId: String, selectedSale: String?, isCity: Boolean): Observable<ChannelFullNM>

    /**
     * Records which sub-channel is selected within the given channel.
     */
    fun setSelectedSubChannel(channelId: String?, subChannelId: String?)

    fun reset()
}
