/*
 * Sets the channel fragment's dependencies by writing each one straight into its field, so those
 * fields cannot be private.
 */
package ch.mitaza.android.presentation.channel.regular.view;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModel;

public final class ChannelViewFragment_MembersInjector {

    /**
     * Plain assignment with no null check; any value passed, null included, replaces the current
     * one.
     */
    public static void injectChannelInteractor(ChannelViewFragment fragment,
                                               ChannelInteractor channelInteractor) {
        fragment.channelInteractor = channelInteractor;
    }

    public static void injectGoogleAnalyticsHelper(ChannelViewFragment fragment,
                                                   GoogleAnalyticsHelper googleAnalyticsHelper) {
        fragment.googleAnalyticsHelper = googleAnalyticsHelper;
    }

    /**
     * The view model is set like the others, and the fragment relies on it being set before it is
     * used.
     */
    public static void injectViewModel(ChannelViewFragment fragment,
                                       ChannelViewModel channelViewModel) {
        fragment.viewModel = channelViewModel;
    }
}
