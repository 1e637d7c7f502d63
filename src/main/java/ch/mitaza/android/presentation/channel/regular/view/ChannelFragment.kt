/*
 * Contract for channel screens to report top scroll position and scroll there.
 */
package ch.mitaza.android.presentation.channel.regular.view

interface ChannelFragment {

    fun isScrolledToTop(): Boolean
    fun scrollToTop()
}
