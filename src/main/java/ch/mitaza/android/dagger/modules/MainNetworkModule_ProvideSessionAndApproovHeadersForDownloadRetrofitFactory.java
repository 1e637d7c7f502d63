/*
 * Assembles a Retrofit from ten inputs: the module, an Android Context, a LanguageInteractor, a
 * ReferenceDataInteractor, five okhttp Interceptors and a Converter.Factory. get() resolves all
 * nine providers and hands the values through the static helper to the module's download-variant
 * provide method, which rejects a null Retrofit. Its inputs match the non-download session
 * factory's in type and order; only the module method it calls differs.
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

public final class MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  /**
   * Five fields share the type Provider<Interceptor>, and only their position in the constructor
   * and in create distinguishes them. Reordering those parameters still compiles but wires the
   * wrong interceptor.
   */
  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> approovInterceptorProvider;

  private final Provider<Interceptor> tokenInterceptorProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  /**
   * The constructor only stores the providers and calls none of them; nothing is resolved until
   * get().
   */
  public MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory(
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
    // Left-to-right evaluation calls the providers in field order: context, language interactor,
    // reference data interactor, then the five interceptors and the converter factory. An
    // exception from any one stops the rest.
    return provideSessionAndApproovHeadersForDownloadRetrofit(module, contextProvider.get(), languageInteractorProvider.get(), referenceDataInteractorProvider.get(), isInternalIpInterceptorProvider.get(), userAgentInterceptorProvider.get(), languageInterceptorProvider.get(), approovInterceptorProvider.get(), tokenInterceptorProvider.get(), converterFactoryProvider.get());
  }

  /**
   * create mirrors the constructor's parameter list exactly, so both must change together if an
   * input is added.
   */
  public static MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory create(
      MainNetworkModule module, Provider<Context> contextProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory(module, contextProvider, languageInteractorProvider, referenceDataInteractorProvider, isInternalIpInterceptorProvider, userAgentInterceptorProvider, languageInterceptorProvider, approovInterceptorProvider, tokenInterceptorProvider, converterFactoryProvider);
  }

  public static Retrofit provideSessionAndApproovHeadersForDownloadRetrofit(
      MainNetworkModule instance, Context context, LanguageInteractor languageInteractor,
      ReferenceDataInteractor referenceDataInteractor, Interceptor isInternalIpInterceptor,
      Interceptor userAgentInterceptor, Interceptor languageInterceptor,
      Interceptor approovInterceptor, Interceptor tokenInterceptor,
      Converter.Factory converterFactory) {
    // Interceptors are passed as internal-IP, user-agent, language, then the remaining two, while
    // the no-auth factory passes language before user-agent. Each call must follow its own module
    // method's signature.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionAndApproovHeadersForDownloadRetrofit(context, languageInteractor, referenceDataInteractor, isInternalIpInterceptor, userAgentInterceptor, languageInterceptor, approovInterceptor, tokenInterceptor, converterFactory));
  }
}
