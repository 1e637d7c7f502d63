/*
 * Builds an RDApi by passing a Retrofit from the held provider through the static helper to
 * MainNetworkModule.provideRDApi, which throws NullPointerException on a null result.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.RDApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideRDApiFactory implements Provider<RDApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideRDApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RDApi get() {
    // Each call resolves the Retrofit again and asks the module for a fresh API; nothing is cached
    // here.
    return provideRDApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideRDApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideRDApiFactory(module, retrofitProvider);
  }

  public static RDApi provideRDApi(MainNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideRDApi(retrofit));
  }
}
