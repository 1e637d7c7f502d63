/*
 * Supplies the language Interceptor. get() resolves a LanguageInteractor eagerly from its provider
 * and passes it through the static helper to MainNetworkModule.provideLanguageInterceptor, which
 * rejects null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.language.LanguageInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class MainNetworkModule_ProvideLanguageInterceptorFactory implements Provider<Interceptor> {
  private final MainNetworkModule module;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  public MainNetworkModule_ProvideLanguageInterceptorFactory(MainNetworkModule module,
      Provider<LanguageInteractor> languageInteractorProvider) {
    this.module = module;
    this.languageInteractorProvider = languageInteractorProvider;
  }

  @Override
  public Interceptor get() {
    // Unlike the internal-IP interceptor factory, this one fetches the interactor right away, so
    // any failure in building it surfaces as soon as this interceptor is requested.
    return provideLanguageInterceptor(module, languageInteractorProvider.get());
  }

  public static MainNetworkModule_ProvideLanguageInterceptorFactory create(MainNetworkModule module,
      Provider<LanguageInteractor> languageInteractorProvider) {
    return new MainNetworkModule_ProvideLanguageInterceptorFactory(module, languageInteractorProvider);
  }

  /**
   * Static, so a caller that already holds an interactor can build the interceptor without going
   * through a provider.
   */
  public static Interceptor provideLanguageInterceptor(MainNetworkModule instance,
      LanguageInteractor languageInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideLanguageInterceptor(languageInteractor));
  }
}
