/*
 * Supplies a QueueItInteractor by resolving a ReferenceDataInteractor, a LanguageInteractor and
 * SharedPreferences and passing them to the module's provideQueueItInteractor. The three providers
 * are kept unresolved until get(), which queries all of them on every call. The static helper
 * carries the module call and refuses a null result, so a QueueItInteractor is either returned or
 * an exception is thrown.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.queueit.QueueItInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideQueueItInteractorFactory implements Provider<QueueItInteractor> {
  private final InteractorsModule module;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractorsModule_ProvideQueueItInteractorFactory(InteractorsModule module,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
    this.languageInteractorProvider = languageInteractorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public QueueItInteractor get() {
    // Providers are queried in parameter order: reference data, then language, then shared
    // preferences. If one of them throws, the module method is not reached.
    return provideQueueItInteractor(module, referenceDataInteractorProvider.get(), languageInteractorProvider.get(), sharedPreferencesProvider.get());
  }

  public static InteractorsModule_ProvideQueueItInteractorFactory create(InteractorsModule module,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractorsModule_ProvideQueueItInteractorFactory(module, referenceDataInteractorProvider, languageInteractorProvider, sharedPreferencesProvider);
  }

  /**
   * The argument order must match the module method's signature, because parameters of different
   * types are passed straight through. A null return triggers NullPointerException in
   * checkNotNullFromProvides.
   */
  public static QueueItInteractor provideQueueItInteractor(InteractorsModule instance,
      ReferenceDataInteractor referenceDataInteractor, LanguageInteractor languageInteractor,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideQueueItInteractor(referenceDataInteractor, languageInteractor, sharedPreferences));
  }
}
