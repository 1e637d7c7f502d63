/*
 * Builds a ProductViewModel via ViewModelsModule.provideProductViewModel from a DataApi, two
 * analytics helpers and cart, user, language, over-18, reference-data, notification-centre and
 * recently-viewed interactors. Only a static method exists, so the caller resolves all ten
 * dependencies beforehand. The module's result passes through checkNotNullFromProvides, which
 * throws a NullPointerException if it is null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModel;
import ch.mitaza.android.search.domain.RecentlyViewedInteractor;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideProductViewModelFactory {
  /**
   * Unlike the deal and dotd factories, this one takes no Context, so the module builds this view
   * model without one.
   */
  public static ProductViewModel provideProductViewModel(ViewModelsModule instance, DataApi dataApi,
      CartInteractor cartInteractor, UserInteractor userInteractor,
      LanguageInteractor languageInteractor, GoogleAnalyticsHelper googleAnalyticsHelper,
      AdjustAnalyticsHelper adjustAnalyticsHelper, Over18Interactor over18Interactor,
      ReferenceDataInteractor referenceDataInteractor,
      NotificationCenterInteractor notificationCenterInteractor,
      RecentlyViewedInteractor recentlyViewedInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideProductViewModel(dataApi, cartInteractor, userInteractor, languageInteractor, googleAnalyticsHelper, adjustAnalyticsHelper, over18Interactor, referenceDataInteractor, notificationCenterInteractor, recentlyViewedInteractor));
  }
}
