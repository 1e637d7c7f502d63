/*
 * Builds a DataApi. get() asks the Retrofit provider for an instance and hands it through the
 * static helper to MainNetworkModule.provideDataApi, which rejects null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.DataApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideDataApiFactory implements Provider<DataApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideDataApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DataApi get() {
    // Nothing is cached in this class, so each get() call reaches both the Retrofit provider and
    // the module again.
    return provideDataApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideDataApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideDataApiFactory(module, retrofitProvider);
  }

  public static DataApi provideDataApi(MainNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataApi(retrofit));
  }
}
