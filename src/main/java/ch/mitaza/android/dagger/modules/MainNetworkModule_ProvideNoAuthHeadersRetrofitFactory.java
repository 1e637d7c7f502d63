/*
 * Assembles a Retrofit from six inputs: an Android Context, a LanguageInteractor, three okhttp
 * Interceptors and a Converter.Factory. get() resolves every provider and passes the values, in a
 * fixed order, through the static helper to MainNetworkModule.provideNoAuthHeadersRetrofit, which
 * rejects a null Retrofit. Unlike the two session-and-headers Retrofit factories, it takes no
 * ReferenceDataInteractor, and it uses three interceptors instead of five.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.language.LanguageInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  /**
   * The three interceptor providers share the type Provider<Interceptor>, so the compiler cannot
   * catch them being swapped. Only their position in the constructor tells them apart.
   */
  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory(MainNetworkModule module,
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

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the providers are called in declaration order; if
    // one throws, the later ones are never asked.
    return provideNoAuthHeadersRetrofit(module, contextProvider.get(), languageInteractorProvider.get(), isInternalIpInterceptorProvider.get(), languageInterceptorProvider.get(), userAgentInterceptorProvider.get(), converterFactoryProvider.get());
  }

  public static MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory create(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<LanguageInteractor> languageInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory(module, contextProvider, languageInteractorProvider, isInternalIpInterceptorProvider, languageInterceptorProvider, userAgentInterceptorProvider, converterFactoryProvider);
  }

  /**
   * Interceptors are passed here as internal-IP, language, then user-agent, whereas the session
   * Retrofit factories pass user-agent before language. Keep each call matching its own module
   * method's parameters.
   */
  public static Retrofit provideNoAuthHeadersRetrofit(MainNetworkModule instance, Context context,
      LanguageInteractor languageInteractor, Interceptor isInternalIpInterceptor,
      Interceptor languageInterceptor, Interceptor userAgentInterceptor,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideNoAuthHeadersRetrofit(context, languageInteractor, isInternalIpInterceptor, languageInterceptor, userAgentInterceptor, converterFactory));
  }
}
