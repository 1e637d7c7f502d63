/*
 * Supplies a PdfDownloadInteractor by resolving a PdfDownloadApi and a Context and passing both to
 * the module's providePdfDownloadInteractor. Providers are queried only inside get(), and each
 * call builds through the module again without keeping the result here.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.PdfDownloadInteractor;
import ch.mitaza.android.networking.api.PdfDownloadApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvidePdfDownloadInteractorFactory implements Provider<PdfDownloadInteractor> {
  private final InteractorsModule module;

  private final Provider<PdfDownloadApi> pdfDownloadApiProvider;

  private final Provider<Context> contextProvider;

  public InteractorsModule_ProvidePdfDownloadInteractorFactory(InteractorsModule module,
      Provider<PdfDownloadApi> pdfDownloadApiProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.pdfDownloadApiProvider = pdfDownloadApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PdfDownloadInteractor get() {
    // The PDF API provider is queried before the context provider because arguments are evaluated
    // left to right.
    return providePdfDownloadInteractor(module, pdfDownloadApiProvider.get(), contextProvider.get());
  }

  public static InteractorsModule_ProvidePdfDownloadInteractorFactory create(
      InteractorsModule module, Provider<PdfDownloadApi> pdfDownloadApiProvider,
      Provider<Context> contextProvider) {
    return new InteractorsModule_ProvidePdfDownloadInteractorFactory(module, pdfDownloadApiProvider, contextProvider);
  }

  /**
   * Callers holding the two values directly can use this static path; a null return from the
   * module raises NullPointerException.
   */
  public static PdfDownloadInteractor providePdfDownloadInteractor(InteractorsModule instance,
      PdfDownloadApi pdfDownloadApi, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePdfDownloadInteractor(pdfDownloadApi, context));
  }
}
