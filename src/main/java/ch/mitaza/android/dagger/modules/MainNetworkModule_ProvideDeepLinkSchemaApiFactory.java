/*
 * Builds a DeepLinkSchemaApi from a Retrofit. get() resolves the Retrofit provider, then the
 * static helper calls the module's provide method and throws NullPointerException on a null
 * result.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.DeepLinkSchemaApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvideDeepLinkSchemaApiFactory implements Provider<DeepLinkSchemaApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideDeepLinkSchemaApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeepLinkSchemaApi get() {
    return provideDeepLinkSchemaApi(module, retrofitProvider.get());
  }

  /**
   * create and the constructor are interchangeable, since both only store the module and provider;
   * no Retrofit is requested until get() runs.
   */
  public static MainNetworkModule_ProvideDeepLinkSchemaApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideDeepLinkSchemaApiFactory(module, retrofitProvider);
  }

  public static DeepLinkSchemaApi provideDeepLinkSchemaApi(MainNetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeepLinkSchemaApi(retrofit));
  }
}
