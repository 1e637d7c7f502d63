/*
 * Supplies a Retrofit instance to the dependency graph by handing a Context, language and
 * reference-data interactors, five OkHttp interceptors and a converter factory to
 * MainNetworkModule.provideSessionAndApproovHeadersWithATORetrofit. The constructor only stores
 * the module and one Provider per dependency, and nothing is resolved until get() runs. Each get()
 * call pulls a value from every Provider in parameter order and passes them to the static helper.
 * That helper forwards to the module and rejects a null result. The class keeps no cached
 * Retrofit, so repeated get() calls reach the module each time.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  /**
   * All five interceptor fields share the Interceptor type, so only their position tells them
   * apart. The constructor, create and get must keep the same order, or the module receives
   * interceptors in swapped slots without any compile error.
   */
  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> approovInterceptorProvider;

  private final Provider<Interceptor> tokenInterceptorProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  /**
   * Stores the providers without calling them, so building this object triggers no dependency
   * lookup and cannot fail on a missing value.
   */
  public MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory(
      MainNetworkModule module,
      Provider<Context> contextProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.languageInteractorProvider = languageInteractorProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
    this.isInternalIpInterceptorProvider = isInternalIpInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
    this.approovInterceptorProvider = approovInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  /**
   * Static entry point equivalent to the constructor. Its argument order matches the constructor
   * exactly, including the five Interceptor providers that the type system cannot tell apart.
   */
  public static MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory create(
      MainNetworkModule module,
      Provider<Context> contextProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory(module, contextProvider, languageInteractorProvider, referenceDataInteractorProvider, isInternalIpInterceptorProvider, userAgentInterceptorProvider, languageInterceptorProvider, approovInterceptorProvider, tokenInterceptorProvider, converterFactoryProvider);
  }

  /**
   * Usable without any Provider when the caller already holds every dependency. If the module
   * method returns null, checkNotNullFromProvides throws a NullPointerException instead of letting
   * null enter the graph.
   */
  public static Retrofit provideSessionAndApproovHeadersWithATORetrofit(MainNetworkModule module,
      Context context, LanguageInteractor languageInteractor,
      ReferenceDataInteractor referenceDataInteractor, Interceptor isInternalIpInterceptor,
      Interceptor userAgentInterceptor, Interceptor languageInterceptor,
      Interceptor approovInterceptor, Interceptor tokenInterceptor,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNullFromProvides(module.provideSessionAndApproovHeadersWithATORetrofit(context, languageInteractor, referenceDataInteractor, isInternalIpInterceptor, userAgentInterceptor, languageInterceptor, approovInterceptor, tokenInterceptor, converterFactory));
  }

  @Override
  public Retrofit get() {
    // The providers are invoked left to right. A provider that throws stops the call before any
    // later provider or the module is reached.
    return provideSessionAndApproovHeadersWithATORetrofit(module, contextProvider.get(), languageInteractorProvider.get(), referenceDataInteractorProvider.get(), isInternalIpInterceptorProvider.get(), userAgentInterceptorProvider.get(), languageInterceptorProvider.get(), approovInterceptorProvider.get(), tokenInterceptorProvider.get(), converterFactoryProvider.get());
  }
}
