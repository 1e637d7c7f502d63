/*
 * Builds a MiscApi. get() takes a Retrofit from its provider, and the static helper passes it to
 * MainNetworkModule.provideMiscApi, throwing NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.MiscApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideMiscApiFactory implements Provider<MiscApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideMiscApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MiscApi get() {
    // Every call goes back to the Retrofit provider; whether the same Retrofit comes back depends
    // on that provider's binding, not on this class.
    return provideMiscApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideMiscApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideMiscApiFactory(module, retrofitProvider);
  }

  public static MiscApi provideMiscApi(MainNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideMiscApi(retrofit));
  }
}
