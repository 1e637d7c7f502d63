/*
 * Supplies a ShippingAddressInteractor built from a CheckoutAddressInteractor and an AccountApi by
 * the module's provideShippingAddressInteractor. Both dependencies stay behind providers until
 * get() runs, so creating this factory constructs neither of them. Every get() call resolves both
 * again and asks the module anew, and the result is checked for null before it is returned.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.address.ShippingAddressInteractor;
import ch.mitaza.android.networking.api.AccountApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideShippingAddressInteractorFactory implements Provider<ShippingAddressInteractor> {
  private final InteractorsModule module;

  private final Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider;

  private final Provider<AccountApi> accountApiProvider;

  public InteractorsModule_ProvideShippingAddressInteractorFactory(InteractorsModule module,
      Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider,
      Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.checkoutAddressInteractorProvider = checkoutAddressInteractorProvider;
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public ShippingAddressInteractor get() {
    // The checkout address interactor is resolved before the account API, following the order in
    // which the arguments are evaluated.
    return provideShippingAddressInteractor(module, checkoutAddressInteractorProvider.get(), accountApiProvider.get());
  }

  public static InteractorsModule_ProvideShippingAddressInteractorFactory create(
      InteractorsModule module,
      Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider,
      Provider<AccountApi> accountApiProvider) {
    return new InteractorsModule_ProvideShippingAddressInteractorFactory(module, checkoutAddressInteractorProvider, accountApiProvider);
  }

  /**
   * Accepts values that are already resolved, so a caller can bypass the providers; a null from
   * the module method still fails with NullPointerException.
   */
  public static ShippingAddressInteractor provideShippingAddressInteractor(
      InteractorsModule instance, CheckoutAddressInteractor checkoutAddressInteractor,
      AccountApi accountApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideShippingAddressInteractor(checkoutAddressInteractor, accountApi));
  }
}
