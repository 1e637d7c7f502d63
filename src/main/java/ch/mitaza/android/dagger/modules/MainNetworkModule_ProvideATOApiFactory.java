/*
 * Produces an ATOApi from a Retrofit by resolving retrofitProvider and calling
 * MainNetworkModule.provideATOApi. This class accepts any Provider<Retrofit>, so which Retrofit is
 * used is decided entirely by the provider passed to create.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.ato.ATOApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainNetworkModule_ProvideATOApiFactory implements Provider<ATOApi> {
  private final MainNetworkModule module;

  // Any Provider<Retrofit> fits here; the binding that supplies it, not this class, picks the
  // Retrofit setup.
  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvideATOApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ATOApi get() {
    return provideATOApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvideATOApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvideATOApiFactory(module, retrofitProvider);
  }

  public static ATOApi provideATOApi(MainNetworkModule instance, Retrofit retrofit) {
    // Throws a NullPointerException on a null ATOApi.
    return Preconditions.checkNotNullFromProvides(instance.provideATOApi(retrofit));
  }
}
