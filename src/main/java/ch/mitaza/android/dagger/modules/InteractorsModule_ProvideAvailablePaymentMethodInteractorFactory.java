/*
 * Supplies the AvailablePaymentMethodInteractor by resolving a CartAndCheckoutApi from its
 * provider and passing it to InteractorsModule.provideAvailablePaymentMethodInteractor on every
 * get(). The static provide method applies the same null check for callers that already hold the
 * API. Both paths fail with NullPointerException rather than return null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory implements Provider<AvailablePaymentMethodInteractor> {
  private final InteractorsModule module;

  /**
   * Holds the provider rather than an API instance, so the API is resolved only when get() runs.
   */
  private final javax.inject.Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

  public InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory(
      InteractorsModule module,
      javax.inject.Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider) {
    this.module = module;
    this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
  }

  public static InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory create(
      InteractorsModule module,
      javax.inject.Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider) {
    return new InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory(module, cartAndCheckoutApiProvider);
  }

  public static AvailablePaymentMethodInteractor provideAvailablePaymentMethodInteractor(
      InteractorsModule instance, CartAndCheckoutApi cartAndCheckoutApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideAvailablePaymentMethodInteractor(cartAndCheckoutApi));
  }

  @Override
  public AvailablePaymentMethodInteractor get() {
    return provideAvailablePaymentMethodInteractor(module, cartAndCheckoutApiProvider.get());
  }
}
