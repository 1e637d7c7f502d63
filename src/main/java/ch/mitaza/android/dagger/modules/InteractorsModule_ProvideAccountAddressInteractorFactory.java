/*
 * Supplies the AccountAddressInteractor by passing the AccountApi from its provider to
 * InteractorsModule.provideAccountAddressInteractor each time get() runs; a null result from the
 * module throws NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.address.AccountAddressInteractor;
import ch.mitaza.android.networking.api.AccountApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideAccountAddressInteractorFactory implements Provider<AccountAddressInteractor> {
  private final InteractorsModule module;

  /**
   * Resolved on every get(), so each interactor built receives whatever AccountApi the provider
   * returns at that moment.
   */
  private final Provider<AccountApi> accountApiProvider;

  public InteractorsModule_ProvideAccountAddressInteractorFactory(InteractorsModule module,
      Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.accountApiProvider = accountApiProvider;
  }

  public static InteractorsModule_ProvideAccountAddressInteractorFactory create(
      InteractorsModule module, Provider<AccountApi> accountApiProvider) {
    return new InteractorsModule_ProvideAccountAddressInteractorFactory(module, accountApiProvider);
  }

  public static AccountAddressInteractor provideAccountAddressInteractor(InteractorsModule instance,
      AccountApi accountApi) {
    // Lets code that already holds an AccountApi build the interactor with the same null check,
    // without going through a provider.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountAddressInteractor(accountApi));
  }

  @Override
  public AccountAddressInteractor get() {
    return provideAccountAddressInteractor(module, accountApiProvider.get());
  }
}
