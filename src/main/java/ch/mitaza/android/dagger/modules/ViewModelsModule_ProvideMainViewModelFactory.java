/*
 * Builds a MainViewModel through ViewModelsModule.provideMainViewModel from a
 * GoogleAnalyticsHelper, a MiscApi, an AuthenticationApi and language, channel, reference-data,
 * user and notification-centre interactors. The lone static method forwards these eight values
 * unchanged and in order. checkNotNullFromProvides turns a null return into a
 * NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.main.viewmodel.MainViewModel;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideMainViewModelFactory {
  /**
   * Only the GoogleAnalyticsHelper is taken here, with no AdjustAnalyticsHelper, unlike the
   * channel, collection, deal, dotd and product factories.
   */
  public static MainViewModel provideMainViewModel(ViewModelsModule instance,
      GoogleAnalyticsHelper googleAnalyticsHelper, MiscApi miscApi,
      LanguageInteractor languageInteractor, ChannelInteractor channelInteractor,
      ReferenceDataInteractor referenceDataInteractor, UserInteractor userInteractor,
      AuthenticationApi authenticationApi, NotificationCenterInteractor notificationCenterInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainViewModel(googleAnalyticsHelper, miscApi, languageInteractor, channelInteractor, referenceDataInteractor, userInteractor, authenticationApi, notificationCenterInteractor));
  }
}
