/*
 * Supplies a TokenApi by passing the Retrofit from the stored provider to
 * MainNetworkModule.provideTokenApi. get() resolves the Retrofit on every call, and the static
 * helper throws a NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.TokenApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideTokenApiFactory implements Provider<TokenApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideTokenApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static MainNetworkModule_ProvideTokenApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideTokenApiFactory(module, retrofitProvider);
  }

  /**
   * Callable directly with an existing Retrofit, bypassing the provider; the same null check still
   * applies.
   */
  public static TokenApi provideTokenApi(MainNetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideTokenApi(retrofit));
  }

  @Override
  public TokenApi get() {
    return provideTokenApi(module, retrofitProvider.get());
  }
}
