/*
 * Builds a CollectionViewModel via ViewModelsModule.provideCollectionViewModel from a
 * CollectionInteractor, a CartInteractor, two analytics helpers and language, over-18 and
 * notification-centre interactors. There is no Provider here, so the caller supplies every
 * dependency. The single static method returns the module's result after checkNotNullFromProvides,
 * which throws a NullPointerException on null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionInteractor;
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionViewModel;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideCollectionViewModelFactory {
  /**
   * The parameters map one-to-one onto the module method, in the same order.
   */
  public static CollectionViewModel provideCollectionViewModel(ViewModelsModule instance,
      CollectionInteractor collectionInteractor, CartInteractor cartInteractor,
      GoogleAnalyticsHelper googleAnalyticsHelper, LanguageInteractor languageInteractor,
      AdjustAnalyticsHelper adjustAnalyticsHelper, Over18Interactor over18Interactor,
      NotificationCenterInteractor notificationCenterInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideCollectionViewModel(collectionInteractor, cartInteractor, googleAnalyticsHelper, languageInteractor, adjustAnalyticsHelper, over18Interactor, notificationCenterInteractor));
  }
}
