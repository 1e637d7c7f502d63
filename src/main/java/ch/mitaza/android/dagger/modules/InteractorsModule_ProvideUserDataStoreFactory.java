/*
 * Builds a UserDataStore from SharedPreferences and a Context by resolving both providers and
 * passing them to InteractorsModule.provideUserDataStore. The constructor and create only store
 * the module and the two providers. Nothing is resolved until get() runs, and each get() resolves
 * both providers again.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import ch.mitaza.android.domain.user.UserDataStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InteractorsModule_ProvideUserDataStoreFactory implements Provider<UserDataStore> {
  private final InteractorsModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public InteractorsModule_ProvideUserDataStoreFactory(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDataStore get() {
    // Arguments are evaluated left to right, so sharedPreferencesProvider is asked before
    // contextProvider; if the first throws, the second is never resolved.
    return provideUserDataStore(module, sharedPreferencesProvider.get(), contextProvider.get());
  }

  public static InteractorsModule_ProvideUserDataStoreFactory create(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    return new InteractorsModule_ProvideUserDataStoreFactory(module, sharedPreferencesProvider, contextProvider);
  }

  public static UserDataStore provideUserDataStore(InteractorsModule instance,
      SharedPreferences sharedPreferences, Context context) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideUserDataStore(sharedPreferences, context));
  }
}
