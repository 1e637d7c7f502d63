/*
 * Supplies an OkHttp Interceptor produced by MainNetworkModule.provideTokenInterceptor from a
 * Context and a TokenInteractor. get() resolves both providers on each call, context first, and
 * hands them to the static helper. That helper forwards to the module and throws a
 * NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.token.TokenInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class MainNetworkModule_ProvideTokenInterceptorFactory implements Provider<Interceptor> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TokenInteractor> tokenInteractorProvider;

  public MainNetworkModule_ProvideTokenInterceptorFactory(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<TokenInteractor> tokenInteractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tokenInteractorProvider = tokenInteractorProvider;
  }

  public static MainNetworkModule_ProvideTokenInterceptorFactory create(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<TokenInteractor> tokenInteractorProvider) {
    return new MainNetworkModule_ProvideTokenInterceptorFactory(module, contextProvider, tokenInteractorProvider);
  }

  public static Interceptor provideTokenInterceptor(MainNetworkModule module, Context context,
      TokenInteractor tokenInteractor) {
    return Preconditions.checkNotNullFromProvides(module.provideTokenInterceptor(context, tokenInteractor));
  }

  @Override
  public Interceptor get() {
    // Nothing is memoised here, so every call asks the module for an interceptor again; whether
    // that yields a new object depends on the module.
    return provideTokenInterceptor(module, contextProvider.get(), tokenInteractorProvider.get());
  }
}
