/*
 * Supplies the GoogleAnalyticsHelper by calling AnalyticsModule.provideAnalyticsHelper with five
 * dependencies held as providers: the analytics Tracker, the UserInteractor, default
 * SharedPreferences, a Context and the AdjustAnalyticsHelper. get() resolves all five and hands
 * them to the static method, which throws NullPointerException if the module returns null. The
 * Adjust helper arrives through its own provider, so building this helper also runs that provider.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.user.UserInteractor;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsHelperFactory implements Provider<GoogleAnalyticsHelper> {
  private final AnalyticsModule module;

  private final javax.inject.Provider<Tracker> gaTrackerProvider;

  private final javax.inject.Provider<UserInteractor> userInteractorProvider;

  private final javax.inject.Provider<SharedPreferences> defaultSharedPreferencesProvider;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Resolved on every get(), so each helper built here receives whatever Adjust helper instance
   * that provider returns at that moment.
   */
  private final javax.inject.Provider<AdjustAnalyticsHelper> adjustAnalyticsHelperProvider;

  public AnalyticsModule_ProvideAnalyticsHelperFactory(AnalyticsModule module,
      javax.inject.Provider<Tracker> gaTrackerProvider,
      javax.inject.Provider<UserInteractor> userInteractorProvider,
      javax.inject.Provider<SharedPreferences> defaultSharedPreferencesProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AdjustAnalyticsHelper> adjustAnalyticsHelperProvider) {
    this.module = module;
    this.gaTrackerProvider = gaTrackerProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.defaultSharedPreferencesProvider = defaultSharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.adjustAnalyticsHelperProvider = adjustAnalyticsHelperProvider;
  }

  public static AnalyticsModule_ProvideAnalyticsHelperFactory create(AnalyticsModule module,
      javax.inject.Provider<Tracker> gaTrackerProvider,
      javax.inject.Provider<UserInteractor> userInteractorProvider,
      javax.inject.Provider<SharedPreferences> defaultSharedPreferencesProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AdjustAnalyticsHelper> adjustAnalyticsHelperProvider) {
    return new AnalyticsModule_ProvideAnalyticsHelperFactory(module, gaTrackerProvider, userInteractorProvider, defaultSharedPreferencesProvider, contextProvider, adjustAnalyticsHelperProvider);
  }

  public static GoogleAnalyticsHelper provideAnalyticsHelper(
      AnalyticsModule instance, Tracker gaTracker, UserInteractor userInteractor,
      SharedPreferences defaultSharedPreferences, Context context,
      AdjustAnalyticsHelper adjustAnalyticsHelper) {
    // The static form lets code that already holds the five dependencies build the helper without
    // providers; the arguments reach the module unchanged and get the same null check.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsHelper(gaTracker, userInteractor, defaultSharedPreferences, context, adjustAnalyticsHelper));
  }

  @Override
  public GoogleAnalyticsHelper get() {
    // Java evaluates the providers left to right, tracker first and Adjust helper last, before the
    // module method runs; an exception from any of them aborts the call and no helper is built.
    return provideAnalyticsHelper(module, gaTrackerProvider.get(), userInteractorProvider.get(), defaultSharedPreferencesProvider.get(), contextProvider.get(), adjustAnalyticsHelperProvider.get());
  }
}
