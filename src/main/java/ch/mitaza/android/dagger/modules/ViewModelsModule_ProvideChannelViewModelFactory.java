/*
 * Builds a ChannelViewModel by forwarding user, channel, subscription and login interactors, two
 * analytics helpers, a DataApi and an AuthenticationApi to
 * ViewModelsModule.provideChannelViewModel. Only a static method is offered, with no Provider
 * wrapper, so the caller must resolve all eight dependencies beforehand. A null return from the
 * module throws a NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.subscription.SubscriptionInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModel;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideChannelViewModelFactory {
  /**
   * The arguments reach the module in exactly the order received.
   */
  public static ChannelViewModel provideChannelViewModel(ViewModelsModule instance,
      UserInteractor userInteractor, ChannelInteractor channelInteractor,
      SubscriptionInteractor subscriptionInteractor, LoginInteractor loginInteractor,
      GoogleAnalyticsHelper googleAnalyticsHelper, AdjustAnalyticsHelper adjustAnalyticsHelper,
      DataApi dataApi, AuthenticationApi authenticationApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideChannelViewModel(userInteractor, channelInteractor, subscriptionInteractor, loginInteractor, googleAnalyticsHelper, adjustAnalyticsHelper, dataApi, authenticationApi));
  }
}
