/*
 * Assembles a Retrofit from eight inputs resolved from providers: a Context, a LanguageInteractor,
 * a ReferenceDataInteractor, four Interceptor values and a Converter.Factory. All eight go to
 * MainNetworkModule.provideApproovHeaderRetrofit. The four interceptor providers share the type
 * Provider<Interceptor>, so only their position in the constructor and in create tells them apart.
 * Swapping two of them still compiles but feeds the wrong interceptor into the wrong parameter.
 * Nothing is resolved until get(), and each get() resolves all eight providers and runs the module
 * method again.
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

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainNetworkModule_ProvideApproovHeaderRetrofitFactory implements Provider<Retrofit> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  // First of the four same-typed interceptor providers; only its place in the argument list maps
  // it to the module's isInternalIpInterceptor parameter.
  private final Provider<Interceptor> isInternalIpInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> approovInterceptorProvider;

  // Supplies the Converter.Factory that is passed last to the module method.
  private final Provider<Converter.Factory> converterFactoryProvider;

  public MainNetworkModule_ProvideApproovHeaderRetrofitFactory(MainNetworkModule module,
      Provider<Context> contextProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.languageInteractorProvider = languageInteractorProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
    this.isInternalIpInterceptorProvider = isInternalIpInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
    this.approovInterceptorProvider = approovInterceptorProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so contextProvider is resolved first and
    // converterFactoryProvider last; if one provider throws, the ones after it are never called
    // and no Retrofit is built.
    return provideApproovHeaderRetrofit(module, contextProvider.get(), languageInteractorProvider.get(), referenceDataInteractorProvider.get(), isInternalIpInterceptorProvider.get(), userAgentInterceptorProvider.get(), languageInterceptorProvider.get(), approovInterceptorProvider.get(), converterFactoryProvider.get());
  }

  public static MainNetworkModule_ProvideApproovHeaderRetrofitFactory create(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<LanguageInteractor> languageInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<Interceptor> isInternalIpInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> approovInterceptorProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    // The argument order must match the constructor exactly, because four parameters share one
    // type and a mix-up would not be caught at compile time.
    return new MainNetworkModule_ProvideApproovHeaderRetrofitFactory(module, contextProvider, languageInteractorProvider, referenceDataInteractorProvider, isInternalIpInterceptorProvider, userAgentInterceptorProvider, languageInterceptorProvider, approovInterceptorProvider, converterFactoryProvider);
  }

  public static Retrofit provideApproovHeaderRetrofit(MainNetworkModule instance, Context context,
      LanguageInteractor languageInteractor, ReferenceDataInteractor referenceDataInteractor,
      Interceptor isInternalIpInterceptor, Interceptor userAgentInterceptor,
      Interceptor languageInterceptor, Interceptor approovInterceptor, Converter.Factory converterFactory) {
    // A null Retrofit from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApproovHeaderRetrofit(context, languageInteractor, referenceDataInteractor, isInternalIpInterceptor, userAgentInterceptor, languageInterceptor, approovInterceptor, converterFactory));
  }
}
