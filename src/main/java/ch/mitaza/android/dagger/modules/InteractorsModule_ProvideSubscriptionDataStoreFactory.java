/*
 * Supplies a SubscriptionDataStore built by the module's provideSubscriptionDataStore from
 * SharedPreferences. The preferences are taken from their provider on each get() call, the module
 * is asked every time, and a null result is rejected.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.subscription.SubscriptionDataStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideSubscriptionDataStoreFactory implements Provider<SubscriptionDataStore> {
  private final InteractorsModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractorsModule_ProvideSubscriptionDataStoreFactory(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SubscriptionDataStore get() {
    return provideSubscriptionDataStore(module, sharedPreferencesProvider.get());
  }

  public static InteractorsModule_ProvideSubscriptionDataStoreFactory create(
      InteractorsModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractorsModule_ProvideSubscriptionDataStoreFactory(module, sharedPreferencesProvider);
  }

  public static SubscriptionDataStore provideSubscriptionDataStore(InteractorsModule instance,
      SharedPreferences sharedPreferences) {
    // Returns the module's store unchanged unless it is null, in which case
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSubscriptionDataStore(sharedPreferences));
  }
}
