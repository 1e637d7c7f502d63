/*
 * Creates a ZipCodesInteractor by resolving a CartAndCheckoutApi and passing it to
 * InteractorsModule.provideZipCodesInteractor. Construction only stores references, and each get()
 * asks the provider and the module method anew. The static method lets a caller that already holds
 * a CartAndCheckoutApi skip the provider.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.ZipCodesInteractor;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InteractorsModule_ProvideZipCodesInteractorFactory implements Provider<ZipCodesInteractor> {
  private final InteractorsModule module;

  // Source of the single dependency; the provider itself decides whether repeated get() calls see
  // the same CartAndCheckoutApi.
  private final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

  public InteractorsModule_ProvideZipCodesInteractorFactory(InteractorsModule module,
      Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider) {
    this.module = module;
    this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
  }

  @Override
  public ZipCodesInteractor get() {
    return provideZipCodesInteractor(module, cartAndCheckoutApiProvider.get());
  }

  public static InteractorsModule_ProvideZipCodesInteractorFactory create(InteractorsModule module,
      Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider) {
    return new InteractorsModule_ProvideZipCodesInteractorFactory(module, cartAndCheckoutApiProvider);
  }

  public static ZipCodesInteractor provideZipCodesInteractor(InteractorsModule instance,
      CartAndCheckoutApi cartAndCheckoutApi) {
    // A null from the module method is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideZipCodesInteractor(cartAndCheckoutApi));
  }
}
