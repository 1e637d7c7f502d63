/*
 * Creates a CheckoutAddressInteractor from the AccountApi, the CartAndCheckoutApi and a
 * TokenInteractor. Each is obtained from its provider when get() is called and passed to
 * InteractorsModule.provideCheckoutAddressInteractor. The factory holds the module and the three
 * providers captured by create or the constructor, and it caches nothing, so each get() makes one
 * module call.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.networking.api.AccountApi;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideCheckoutAddressInteractorFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<AccountApi> accountApiProvider;

    private final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

    private final Provider<TokenInteractor> tokenInteractorProvider;

    public InteractorsModule_ProvideCheckoutAddressInteractorFactory(final InteractorsModule module, final Provider<AccountApi> accountApiProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<TokenInteractor> tokenInteractorProvider) {
        this.module = module;
        this.accountApiProvider = accountApiProvider;
        this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
        this.tokenInteractorProvider = tokenInteractorProvider;
    }

    public static InteractorsModule_ProvideCheckoutAddressInteractorFactory create(final InteractorsModule module, final Provider<AccountApi> accountApiProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<TokenInteractor> tokenInteractorProvider) {
        return new InteractorsModule_ProvideCheckoutAddressInteractorFactory(module, accountApiProvider, cartAndCheckoutApiProvider, tokenInteractorProvider);
    }

    public static CheckoutAddressInteractor provideCheckoutAddressInteractor(final InteractorsModule instance, final AccountApi accountApi, final CartAndCheckoutApi cartAndCheckoutApi, final TokenInteractor tokenInteractor) {
        // A null from the module method becomes a NullPointerException here rather than a null
        // dependency further on.
        return Preconditions.checkNotNullFromProvides(instance.provideCheckoutAddressInteractor(accountApi, cartAndCheckoutApi, tokenInteractor));
    }

    @Override
    public CheckoutAddressInteractor get() {
        // Providers are queried in argument order, account API first and token interactor last. An
        // exception from any of them stops the rest.
        return provideCheckoutAddressInteractor(module, accountApiProvider.get(), cartAndCheckoutApiProvider.get(), tokenInteractorProvider.get());
    }
}
