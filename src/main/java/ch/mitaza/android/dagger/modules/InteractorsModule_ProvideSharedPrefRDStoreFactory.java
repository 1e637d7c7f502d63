/*
 * Supplies a ReferenceDataStore from SharedPreferences through the module's
 * provideSharedPrefRDStore. The preferences are resolved on each get() call, and the module method
 * runs again every time, with no caching in this class.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.referencedata.ReferenceDataStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideSharedPrefRDStoreFactory implements Provider<ReferenceDataStore> {
  private final InteractorsModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractorsModule_ProvideSharedPrefRDStoreFactory(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ReferenceDataStore get() {
    return provideSharedPrefRDStore(module, sharedPreferencesProvider.get());
  }

  public static InteractorsModule_ProvideSharedPrefRDStoreFactory create(
      InteractorsModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractorsModule_ProvideSharedPrefRDStoreFactory(module, sharedPreferencesProvider);
  }

  public static ReferenceDataStore provideSharedPrefRDStore(InteractorsModule instance,
      SharedPreferences sharedPreferences) {
    // checkNotNullFromProvides guarantees that a non-null ReferenceDataStore is returned, throwing
    // NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPrefRDStore(sharedPreferences));
  }
}
