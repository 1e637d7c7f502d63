/*
 * Supplies the BillingAddressInteractor, which the module builds from a CheckoutAddressInteractor
 * and an AccountApi. get() resolves the checkout interactor first and the API second, then passes
 * both to InteractorsModule.provideBillingAddressInteractor. The static provide method throws
 * NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.address.BillingAddressInteractor;
import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.networking.api.AccountApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideBillingAddressInteractorFactory implements Provider<BillingAddressInteractor> {
  private final InteractorsModule module;

  /**
   * This dependency is another interactor rather than an API, so get() here also runs that
   * interactor's own provider.
   */
  private final javax.inject.Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider;

  private final javax.inject.Provider<AccountApi> accountApiProvider;

  public InteractorsModule_ProvideBillingAddressInteractorFactory(InteractorsModule module,
      javax.inject.Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider,
      javax.inject.Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.checkoutAddressInteractorProvider = checkoutAddressInteractorProvider;
    this.accountApiProvider = accountApiProvider;
  }

  public static InteractorsModule_ProvideBillingAddressInteractorFactory create(
      InteractorsModule module,
      javax.inject.Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider,
      javax.inject.Provider<AccountApi> accountApiProvider) {
    return new InteractorsModule_ProvideBillingAddressInteractorFactory(module, checkoutAddressInteractorProvider, accountApiProvider);
  }

  public static BillingAddressInteractor provideBillingAddressInteractor(InteractorsModule instance,
      CheckoutAddressInteractor checkoutAddressInteractor, AccountApi accountApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideBillingAddressInteractor(checkoutAddressInteractor, accountApi));
  }

  @Override
  public BillingAddressInteractor get() {
    // If the checkout interactor's provider throws, the AccountApi provider is never asked and no
    // billing interactor is created.
    return provideBillingAddressInteractor(module, checkoutAddressInteractorProvider.get(), accountApiProvider.get());
  }
}
