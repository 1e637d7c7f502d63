/*
 * Builds a DealViewModel via ViewModelsModule.provideDealViewModel from a Context, a DataApi, both
 * analytics helpers and cart, language, notification-centre and recently-viewed interactors. The
 * static method is the whole API. It forwards the eight arguments in the order received and throws
 * a NullPointerException through checkNotNullFromProvides if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModel;
import ch.mitaza.android.search.domain.RecentlyViewedInteractor;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideDealViewModelFactory {
  /**
   * Context is the first dependency here and is passed to the module first as well.
   */
  public static DealViewModel provideDealViewModel(ViewModelsModule instance, Context context,
      DataApi dataApi, CartInteractor cartInteractor, GoogleAnalyticsHelper googleAnalyticsHelper,
      AdjustAnalyticsHelper adjustAnalyticsHelper, LanguageInteractor languageInteractor,
      NotificationCenterInteractor notificationCenterInteractor,
      RecentlyViewedInteractor recentlyViewedInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideDealViewModel(context, dataApi, cartInteractor, googleAnalyticsHelper, adjustAnalyticsHelper, languageInteractor, notificationCenterInteractor, recentlyViewedInteractor));
  }
}
