/*
 * Supplies a Retrofit through MainNetworkModule.provideWebSiteRetrofit, fed with a Context, a
 * LanguageInteractor, three interceptors and a converter factory. Compared with the
 * provideSessionAndApproovHeadersWithATORetrofit factory, it takes no reference-data interactor
 * and no approovInterceptor or tokenInterceptor. The providers stay unresolved until get(), which
 * reads each one once per call and passes the values through the static helper. That helper throws
 * a NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.language.LanguageInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideWebSiteRetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  /**
   * Here the language interceptor precedes the user-agent interceptor, which is the reverse of
   * their order in the provideSessionAndApproovHeadersWithATORetrofit factory. All three
   * Interceptor fields share one type, so swapping arguments in the constructor, create or get
   * would compile and silently pass the wrong interceptor to the module.
   */
  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public MainNetworkModule_ProvideWebSiteRetrofitFactory(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<LanguageInteractor> languageInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.languageInteractorProvider = languageInteractorProvider;
    this.isInternalIpInterceptorProvider = isInternalIpInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  public static MainNetworkModule_ProvideWebSiteRetrofitFactory create(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<LanguageInteractor> languageInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new MainNetworkModule_ProvideWebSiteRetrofitFactory(module, contextProvider, languageInteractorProvider, isInternalIpInterceptorProvider, languageInterceptorProvider, userAgentInterceptorProvider, converterFactoryProvider);
  }

  /**
   * Static form for callers that already have every dependency in hand; it applies the same null
   * check as get().
   */
  public static Retrofit provideWebSiteRetrofit(MainNetworkModule module, Context context,
      LanguageInteractor languageInteractor, Interceptor isInternalIpInterceptor,
      Interceptor languageInterceptor, Interceptor userAgentInterceptor,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNullFromProvides(module.provideWebSiteRetrofit(context, languageInteractor, isInternalIpInterceptor, languageInterceptor, userAgentInterceptor, converterFactory));
  }

  @Override
  public Retrofit get() {
    // Providers are called in declaration order, and an exception from any of them aborts the call
    // before the module runs.
    return provideWebSiteRetrofit(module, contextProvider.get(), languageInteractorProvider.get(), isInternalIpInterceptorProvider.get(), languageInterceptorProvider.get(), userAgentInterceptorProvider.get(), converterFactoryProvider.get());
  }
}
