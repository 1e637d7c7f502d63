/*
 * Assembles a CheckoutInteractor from the CartAndCheckoutApi, the CartCache, the UserInteractor,
 * the TokenInteractor and a CheckoutAddressInteractor. get() resolves the five providers, hands
 * the values to InteractorsModule.provideCheckoutInteractor through the static helper and returns
 * the null-checked result. create and the constructor store the module and the providers without
 * resolving anything. Nothing is cached between get() calls.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.cart.CartCache;
import ch.mitaza.android.domain.checkout.CheckoutInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideCheckoutInteractorFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

    private final Provider<CartCache> cartCacheProvider;

    private final Provider<UserInteractor> userInteractorProvider;

    private final Provider<TokenInteractor> tokenInteractorProvider;

    /**
     * This provider is resolved on every get(). If it is backed by the uncached
     * CheckoutAddressInteractor factory, each checkout interactor receives its own address
     * interactor.
     */
    private final Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider;

    public InteractorsModule_ProvideCheckoutInteractorFactory(final InteractorsModule module, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<CartCache> cartCacheProvider, final Provider<UserInteractor> userInteractorProvider, final Provider<TokenInteractor> tokenInteractorProvider, final Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider) {
        this.module = module;
        this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
        this.cartCacheProvider = cartCacheProvider;
        this.userInteractorProvider = userInteractorProvider;
        this.tokenInteractorProvider = tokenInteractorProvider;
        this.checkoutAddressInteractorProvider = checkoutAddressInteractorProvider;
    }

    public static InteractorsModule_ProvideCheckoutInteractorFactory create(final InteractorsModule module, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<CartCache> cartCacheProvider, final Provider<UserInteractor> userInteractorProvider, final Provider<TokenInteractor> tokenInteractorProvider, final Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider) {
        return new InteractorsModule_ProvideCheckoutInteractorFactory(module, cartAndCheckoutApiProvider, cartCacheProvider, userInteractorProvider, tokenInteractorProvider, checkoutAddressInteractorProvider);
    }

    public static CheckoutInteractor provideCheckoutInteractor(final InteractorsModule instance, final CartAndCheckoutApi cartAndCheckoutApi, final CartCache cartCache, final UserInteractor userInteractor, final TokenInteractor tokenInteractor, final CheckoutAddressInteractor checkoutAddressInteractor) {
        // Throws a NullPointerException if the module returns null. Because the helper is static,
        // the same construction path can be used with values resolved elsewhere.
        return Preconditions.checkNotNullFromProvides(instance.provideCheckoutInteractor(cartAndCheckoutApi, cartCache, userInteractor, tokenInteractor, checkoutAddressInteractor));
    }

    @Override
    public CheckoutInteractor get() {
        // The five providers are called left to right in parameter order, once each per get().
        // Calling get() three times therefore makes fifteen provider calls and three module calls.
        return provideCheckoutInteractor(module, cartAndCheckoutApiProvider.get(), cartCacheProvider.get(), userInteractorProvider.get(), tokenInteractorProvider.get(), checkoutAddressInteractorProvider.get());
    }
}
