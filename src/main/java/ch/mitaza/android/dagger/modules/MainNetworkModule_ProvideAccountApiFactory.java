/*
 * Produces an AccountApi by resolving a Retrofit from retrofitProvider and passing it to
 * MainNetworkModule.provideAccountApi. The module method runs on each get(), so any caching of the
 * result must come from outside this class.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.AccountApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainNetworkModule_ProvideAccountApiFactory implements Provider<AccountApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideAccountApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {
    return provideAccountApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideAccountApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideAccountApiFactory(module, retrofitProvider);
  }

  public static AccountApi provideAccountApi(MainNetworkModule instance, Retrofit retrofit) {
    // A null AccountApi from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountApi(retrofit));
  }
}
