/*
 * Assembles a Retrofit from the module, an Android Context, a LanguageInteractor, a
 * ReferenceDataInteractor, five okhttp Interceptors and a Converter.Factory. get() resolves each
 * of the nine providers and passes their values through the static helper to the module's matching
 * provide method. The helper throws NullPointerException if the module returns null. This factory
 * holds the same inputs in the same order as the download variant and differs only in the module
 * method it calls.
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

public final class MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  /**
   * Only the two session-and-headers Retrofit factories take a ReferenceDataInteractor; the
   * no-auth factory builds its Retrofit without one.
   */
  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  /**
   * These last two interceptor providers are the ones the no-auth factory lacks. Like the other
   * three they are plain Provider<Interceptor>, so mixing up their order is not a compile error.
   */
  private final Provider<Interceptor> approovInterceptorProvider;

  private final Provider<Interceptor> tokenInterceptorProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory(
      MainNetworkModule module, Provider<Context> contextProvider,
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

  @Override
  public Retrofit get() {
    // No result is cached: each call resolves every provider again and asks the module for a new
    // Retrofit, unless the providers or the module reuse instances themselves.
    return provideSessionAndApproovHeadersRetrofit(module, contextProvider.get(), languageInteractorProvider.get(), referenceDataInteractorProvider.get(), isInternalIpInterceptorProvider.get(), userAgentInterceptorProvider.get(), languageInterceptorProvider.get(), approovInterceptorProvider.get(), tokenInterceptorProvider.get(), converterFactoryProvider.get());
  }

  public static MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory create(
      MainNetworkModule module, Provider<Context> contextProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory(module, contextProvider, languageInteractorProvider, referenceDataInteractorProvider, isInternalIpInterceptorProvider, userAgentInterceptorProvider, languageInterceptorProvider, approovInterceptorProvider, tokenInterceptorProvider, converterFactoryProvider);
  }

  /**
   * Static, so callers can invoke it with already-resolved values. The argument order here must
   * match the module method, since five arguments share the Interceptor type.
   */
  public static Retrofit provideSessionAndApproovHeadersRetrofit(MainNetworkModule instance,
      Context context, LanguageInteractor languageInteractor,
      ReferenceDataInteractor referenceDataInteractor, Interceptor isInternalIpInterceptor,
      Interceptor userAgentInterceptor, Interceptor languageInterceptor,
      Interceptor approovInterceptor, Interceptor tokenInterceptor,
      Converter.Factory converterFactory) {
    // A null Retrofit from the module becomes a NullPointerException here, so the API factories
    // that consume this Retrofit never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionAndApproovHeadersRetrofit(context, languageInteractor, referenceDataInteractor, isInternalIpInterceptor, userAgentInterceptor, languageInterceptor, approovInterceptor, tokenInterceptor, converterFactory));
  }
}
