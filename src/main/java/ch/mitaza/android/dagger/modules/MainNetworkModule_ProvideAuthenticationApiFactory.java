/*
 * Creates an AuthenticationApi from a Retrofit supplied by retrofitProvider, via
 * MainNetworkModule.provideAuthenticationApi. Like the other API providers here, it stores only
 * the module and the provider. Resolution happens in get(), which asks the provider and the module
 * again on each call.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.AuthenticationApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainNetworkModule_ProvideAuthenticationApiFactory implements Provider<AuthenticationApi> {
  private final MainNetworkModule module;

  // Its Retrofit decides the setup of the returned AuthenticationApi; this class accepts any
  // Provider<Retrofit>.
  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideAuthenticationApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthenticationApi get() {
    return provideAuthenticationApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideAuthenticationApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideAuthenticationApiFactory(module, retrofitProvider);
  }

  public static AuthenticationApi provideAuthenticationApi(MainNetworkModule instance,
      Retrofit retrofit) {
    // A null AuthenticationApi from the module throws a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticationApi(retrofit));
  }
}
