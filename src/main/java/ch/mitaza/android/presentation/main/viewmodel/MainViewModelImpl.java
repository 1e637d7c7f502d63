/*
 * Concrete main view model that adds no behaviour of its own: it only passes its dependencies to
 * MainViewModelBase, which does all the drawer, channel and refresh work.
 */
package ch.mitaza.android.presentation.main.viewmodel;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;

public class MainViewModelImpl extends MainViewModelBase {
    public MainViewModelImpl(GoogleAnalyticsHelper googleAnalyticsHelper,
                             MiscApi miscApi,
                             LanguageInteractor languageInteractor,
                             ChannelInteractor channelManager,
                             ReferenceDataInteractor referenceDataManager,
                             UserInteractor userInteractor,
                             AuthenticationApi authenticationApi,
                             NotificationCenterInteractor notificationCenterInteractor) {
        // Arguments keep the base constructor's order. channelManager and referenceDataManager
        // become the base's channel and reference data interactors. The base also creates the
        // subject and, when a user is logged in, registers their id with OneSignalHelper.
        super(
            googleAnalyticsHelper,
            miscApi,
            languageInteractor,
            channelManager,
            referenceDataManager,
            userInteractor,
            authenticationApi,
            notificationCenterInteractor
        );
    }
}
