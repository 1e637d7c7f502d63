/*
 * Builds a CartAndCheckoutApi on demand. get() pulls a Retrofit from the held provider and passes
 * it, with the module, to the static helper. The helper calls the module's provide method and
 * rejects a null result.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideCartAndCheckoutApiFactory implements Provider<CartAndCheckoutApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideCartAndCheckoutApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CartAndCheckoutApi get() {
    return provideCartAndCheckoutApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideCartAndCheckoutApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideCartAndCheckoutApiFactory(module, retrofitProvider);
  }

  public static CartAndCheckoutApi provideCartAndCheckoutApi(MainNetworkModule instance,
      Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null API.
    return Preconditions.checkNotNullFromProvides(instance.provideCartAndCheckoutApi(retrofit));
  }
}
