/*
 * Builds a PdfDownloadApi. get() obtains a Retrofit from the held provider, and the static helper
 * hands it to MainNetworkModule.providePdfDownloadApi, rejecting a null result with
 * NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.PdfDownloadApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainNetworkModule_ProvidePdfDownloadApiFactory implements Provider<PdfDownloadApi> {
  private final MainNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainNetworkModule_ProvidePdfDownloadApiFactory(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PdfDownloadApi get() {
    // Which Retrofit arrives depends only on the binding behind retrofitProvider; this class
    // neither chooses nor caches one.
    return providePdfDownloadApi(module, retrofitProvider.get());
  }

  public static MainNetworkModule_ProvidePdfDownloadApiFactory create(MainNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainNetworkModule_ProvidePdfDownloadApiFactory(module, retrofitProvider);
  }

  public static PdfDownloadApi providePdfDownloadApi(MainNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providePdfDownloadApi(retrofit));
  }
}
