/*
 * Builds a DotdViewModel by forwarding eleven dependencies to
 * ViewModelsModule.provideDotdViewModel: a Context, a DataApi, two analytics helpers, and user,
 * cart, language, over-18, reference-data, notification-centre and recently-viewed interactors.
 * The caller must resolve all of them first, since there is no Provider-based get(). A null result
 * from the module throws a NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModel;
import ch.mitaza.android.search.domain.RecentlyViewedInteractor;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideDotdViewModelFactory {
  /**
   * Its dependency set matches ProductViewModel's plus a leading Context, yet the two orders
   * differ. Here the user interactor comes before the DataApi, so argument lists cannot be copied
   * between the two call sites.
   */
  public static DotdViewModel provideDotdViewModel(ViewModelsModule instance, Context context,
      UserInteractor userInteractor, DataApi dataApi, CartInteractor cartInteractor,
      LanguageInteractor languageInteractor, GoogleAnalyticsHelper googleAnalyticsHelper,
      AdjustAnalyticsHelper adjustAnalyticsHelper, Over18Interactor over18Interactor,
      ReferenceDataInteractor referenceDataInteractor,
      NotificationCenterInteractor notificationCenterInteractor,
      RecentlyViewedInteractor recentlyViewedInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideDotdViewModel(context, userInteractor, dataApi, cartInteractor, languageInteractor, googleAnalyticsHelper, adjustAnalyticsHelper, over18Interactor, referenceDataInteractor, notificationCenterInteractor, recentlyViewedInteractor));
  }
}
