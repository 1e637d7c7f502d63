/*
 * Supplies a TokenInteractor built by MainNetworkModule.provideTokenInteractor from a Context, a
 * TokenApi and a UserInteractor. The three dependency providers are stored at construction and
 * only resolved inside get(), in the order context, token API, user interactor. A null result from
 * the module makes checkNotNullFromProvides throw a NullPointerException. No instance is cached
 * here, so each get() reaches the module again.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.TokenApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainNetworkModule_ProvideTokenInteractorFactory implements Provider<TokenInteractor> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TokenApi> tokenApiProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  public MainNetworkModule_ProvideTokenInteractorFactory(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<TokenApi> tokenApiProvider,
      Provider<UserInteractor> userInteractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tokenApiProvider = tokenApiProvider;
    this.userInteractorProvider = userInteractorProvider;
  }

  public static MainNetworkModule_ProvideTokenInteractorFactory create(MainNetworkModule module,
      Provider<Context> contextProvider, Provider<TokenApi> tokenApiProvider,
      Provider<UserInteractor> userInteractorProvider) {
    return new MainNetworkModule_ProvideTokenInteractorFactory(module, contextProvider, tokenApiProvider, userInteractorProvider);
  }

  /**
   * Takes already-built dependencies, letting callers skip the providers. The arguments are
   * forwarded to the module in the same order they arrive.
   */
  public static TokenInteractor provideTokenInteractor(MainNetworkModule module, Context context,
      TokenApi tokenApi, UserInteractor userInteractor) {
    return Preconditions.checkNotNullFromProvides(module.provideTokenInteractor(context, tokenApi, userInteractor));
  }

  @Override
  public TokenInteractor get() {
    return provideTokenInteractor(module, contextProvider.get(), tokenApiProvider.get(), userInteractorProvider.get());
  }
}
