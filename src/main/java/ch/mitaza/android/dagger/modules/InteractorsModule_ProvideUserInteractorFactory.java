/*
 * Supplies a UserInteractor built from a UserDataStore and a deferred AccountApi. get() resolves
 * the UserDataStore at once but wraps accountApiProvider in a Lazy. The AccountApi is therefore
 * produced only when the module's UserInteractor first asks the Lazy for it.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.user.UserDataStore;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AccountApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InteractorsModule_ProvideUserInteractorFactory implements Provider<UserInteractor> {
  private final InteractorsModule module;

  private final Provider<UserDataStore> userDataStoreProvider;

  // get() never calls this directly; it is handed whole to DoubleCheck.lazy so that resolution is
  // put off.
  private final Provider<AccountApi> accountApiProvider;

  public InteractorsModule_ProvideUserInteractorFactory(InteractorsModule module,
      Provider<UserDataStore> userDataStoreProvider, Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.userDataStoreProvider = userDataStoreProvider;
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public UserInteractor get() {
    // DoubleCheck.lazy calls accountApiProvider.get() at most once per Lazy and caches the value;
    // a new Lazy is made on each get(), so two UserInteractor instances do not share that cache.
    return provideUserInteractor(module, userDataStoreProvider.get(), DoubleCheck.lazy(accountApiProvider));
  }

  public static InteractorsModule_ProvideUserInteractorFactory create(InteractorsModule module,
      Provider<UserDataStore> userDataStoreProvider, Provider<AccountApi> accountApiProvider) {
    return new InteractorsModule_ProvideUserInteractorFactory(module, userDataStoreProvider, accountApiProvider);
  }

  public static UserInteractor provideUserInteractor(InteractorsModule instance,
      UserDataStore userDataStore, Lazy<AccountApi> accountApi) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserInteractor(userDataStore, accountApi));
  }
}
