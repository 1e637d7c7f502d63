/*
 * Static helpers that each store one dependency straight into a package-visible field of a
 * MainActivity, with no null check and no ordering between them. A MainActivity field can be used
 * only after its matching inject method has run, and calling a method again simply overwrites the
 * field.
 */
package ch.mitaza.android.presentation.main.view;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.rating.RatingInteractor;
import ch.mitaza.android.presentation.main.viewmodel.MainViewModel;

public final class MainActivity_MembersInjector {

  public static void injectRatingInteractor(MainActivity instance,
      RatingInteractor ratingInteractor) {
    instance.ratingInteractor = ratingInteractor;
  }

  public static void injectLanguageInteractor(MainActivity instance,
      LanguageInteractor languageInteractor) {
    instance.languageInteractor = languageInteractor;
  }

  public static void injectAdjustAnalyticsHelper(MainActivity instance,
      AdjustAnalyticsHelper adjustAnalyticsHelper) {
    instance.adjustAnalyticsHelper = adjustAnalyticsHelper;
  }

  public static void injectViewModel(MainActivity instance, MainViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectCartInteractor(MainActivity instance, CartInteractor cartInteractor) {
    instance.cartInteractor = cartInteractor;
  }
}
