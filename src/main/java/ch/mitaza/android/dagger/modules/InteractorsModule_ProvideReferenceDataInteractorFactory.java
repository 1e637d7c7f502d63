/*
 * Supplies a ReferenceDataInteractor from a ReferenceDataStore, an RDApi and a Context by way of
 * the module's provideReferenceDataInteractor. ReferenceDataStore is the same type that the
 * provideSharedPrefRDStore factory in this package yields, so the store provider may be backed by
 * that path. All three providers are queried only when get() runs, and each run calls the module
 * again.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataStore;
import ch.mitaza.android.networking.api.RDApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideReferenceDataInteractorFactory implements Provider<ReferenceDataInteractor> {
  private final InteractorsModule module;

  private final Provider<ReferenceDataStore> referenceDataStoreProvider;

  private final Provider<RDApi> rdApiProvider;

  private final Provider<Context> contextProvider;

  public InteractorsModule_ProvideReferenceDataInteractorFactory(InteractorsModule module,
      Provider<ReferenceDataStore> referenceDataStoreProvider, Provider<RDApi> rdApiProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.referenceDataStoreProvider = referenceDataStoreProvider;
    this.rdApiProvider = rdApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReferenceDataInteractor get() {
    // Store, API and context are resolved in that order; an exception from any of them aborts
    // before the module builds anything.
    return provideReferenceDataInteractor(module, referenceDataStoreProvider.get(), rdApiProvider.get(), contextProvider.get());
  }

  public static InteractorsModule_ProvideReferenceDataInteractorFactory create(
      InteractorsModule module, Provider<ReferenceDataStore> referenceDataStoreProvider,
      Provider<RDApi> rdApiProvider, Provider<Context> contextProvider) {
    return new InteractorsModule_ProvideReferenceDataInteractorFactory(module, referenceDataStoreProvider, rdApiProvider, contextProvider);
  }

  /**
   * Static entry point for already resolved dependencies; the module result goes through
   * checkNotNullFromProvides, which turns a null into NullPointerException.
   */
  public static ReferenceDataInteractor provideReferenceDataInteractor(InteractorsModule instance,
      ReferenceDataStore referenceDataStore, RDApi rdApi, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideReferenceDataInteractor(referenceDataStore, rdApi, context));
  }
}
