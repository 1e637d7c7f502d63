/*
 * Builds a LanguageInteractor from three eagerly resolved inputs, the application object, the
 * LanguageDataStore and the analytics helper. It also takes the UserInteractor and
 * ReferenceDataInteractor, which it receives as Lazy handles. get() wraps those two providers with
 * DoubleCheck.lazy, so neither interactor is created until the LanguageInteractor first asks for
 * it. Building a LanguageInteractor therefore does not require either interactor to exist yet.
 * create and the constructor only store the module and the five providers.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.language.LanguageDataStore;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideLanguageInteractorFactory implements Provider {
  private final InteractorsModule module;

  private final Provider<MyApp> mitaZaAppProvider;

  private final Provider<LanguageDataStore> languageDataStoreProvider;

  private final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  public InteractorsModule_ProvideLanguageInteractorFactory(
      InteractorsModule module,
      Provider<MyApp> mitaZaAppProvider,
      Provider<LanguageDataStore> languageDataStoreProvider,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider) {
    this.module = module;
    this.mitaZaAppProvider = mitaZaAppProvider;
    this.languageDataStoreProvider = languageDataStoreProvider;
    this.googleAnalyticsHelperProvider = googleAnalyticsHelperProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
  }

  public static InteractorsModule_ProvideLanguageInteractorFactory create(
      InteractorsModule module,
      Provider<MyApp> mitaZaAppProvider,
      Provider<LanguageDataStore> languageDataStoreProvider,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider) {
    return new InteractorsModule_ProvideLanguageInteractorFactory(
        module,
        mitaZaAppProvider,
        languageDataStoreProvider,
        googleAnalyticsHelperProvider,
        userInteractorProvider,
        referenceDataInteractorProvider);
  }

  /**
   * Takes Lazy handles for the user and reference-data interactors, so a caller that already has
   * instances must wrap them first. The result is null-checked like the other provides methods.
   */
  public static LanguageInteractor provideLanguageInteractor(
      InteractorsModule instance,
      MyApp mitaZaApp,
      LanguageDataStore languageDataStore,
      GoogleAnalyticsHelper googleAnalyticsHelper,
      Lazy<UserInteractor> userInteractor,
      Lazy<ReferenceDataInteractor> referenceDataInteractor) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideLanguageInteractor(
            mitaZaApp,
            languageDataStore,
            googleAnalyticsHelper,
            userInteractor,
            referenceDataInteractor));
  }

  @Override
  public LanguageInteractor get() {
    // Each Lazy handle computes its value on its first get() and reuses it afterwards. Unless a
    // provider is already a Lazy, the handles are made per call, so two get() calls give two
    // LanguageInteractor instances that do not share them.
    return provideLanguageInteractor(
        module,
        mitaZaAppProvider.get(),
        languageDataStoreProvider.get(),
        googleAnalyticsHelperProvider.get(),
        DoubleCheck.lazy(userInteractorProvider),
        DoubleCheck.lazy(referenceDataInteractorProvider));
  }
}
