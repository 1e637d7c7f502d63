/*
 * Builds the AdjustAnalyticsHelper for dependency injection by handing its dependencies to
 * AnalyticsModule.provideAdjustAnalyticsHelper. The constructor or create stores the module and
 * two providers. Each get() fetches the application object and the UserInteractor from those
 * providers and passes them through the static provideAdjustAnalyticsHelper, which rejects a null
 * result.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.domain.user.UserInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAdjustAnalyticsHelperFactory implements Provider<AdjustAnalyticsHelper> {
  private final AnalyticsModule module;

  /**
   * Supplies the MyApp instance that get() passes as the helper's first argument.
   */
  private final javax.inject.Provider<MyApp> mitaZaAppProvider;

  private final javax.inject.Provider<UserInteractor> userInteractorProvider;

  public AnalyticsModule_ProvideAdjustAnalyticsHelperFactory(AnalyticsModule module,
      javax.inject.Provider<MyApp> mitaZaAppProvider,
      javax.inject.Provider<UserInteractor> userInteractorProvider) {
    this.module = module;
    this.mitaZaAppProvider = mitaZaAppProvider;
    this.userInteractorProvider = userInteractorProvider;
  }

  public static AnalyticsModule_ProvideAdjustAnalyticsHelperFactory create(AnalyticsModule module,
      javax.inject.Provider<MyApp> mitaZaAppProvider,
      javax.inject.Provider<UserInteractor> userInteractorProvider) {
    return new AnalyticsModule_ProvideAdjustAnalyticsHelperFactory(module, mitaZaAppProvider, userInteractorProvider);
  }

  public static AdjustAnalyticsHelper provideAdjustAnalyticsHelper(
      AnalyticsModule instance, MyApp MyApp, UserInteractor userInteractor) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // callers never receive null from here.
    return Preconditions.checkNotNullFromProvides(instance.provideAdjustAnalyticsHelper(MyApp, userInteractor));
  }

  @Override
  public AdjustAnalyticsHelper get() {
    // No instance is kept in this class, so each call runs the module method again with freshly
    // fetched dependencies.
    return provideAdjustAnalyticsHelper(module, mitaZaAppProvider.get(), userInteractorProvider.get());
  }
}
