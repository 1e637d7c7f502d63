/*
 * Builds a CartInteractor when the dependency graph asks for one. It takes a Context, a CartCache,
 * a CartAndCheckoutApi and a TokenInteractor from their providers and passes them to
 * InteractorsModule.provideCartInteractor. create and the constructor only store the module and
 * the four providers, so no dependency is resolved until get() runs. Nothing is cached here: two
 * get() calls mean two calls on each provider and two module calls.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.cart.CartCache;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideCartInteractorFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<Context> contextProvider;

    private final Provider<CartCache> cartCacheProvider;

    private final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

    private final Provider<TokenInteractor> tokenInteractorProvider;

    public InteractorsModule_ProvideCartInteractorFactory(final InteractorsModule module, final Provider<Context> contextProvider, final Provider<CartCache> cartCacheProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<TokenInteractor> tokenInteractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.cartCacheProvider = cartCacheProvider;
        this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
        this.tokenInteractorProvider = tokenInteractorProvider;
    }

    public static InteractorsModule_ProvideCartInteractorFactory create(final InteractorsModule module, final Provider<Context> contextProvider, final Provider<CartCache> cartCacheProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<TokenInteractor> tokenInteractorProvider) {
        return new InteractorsModule_ProvideCartInteractorFactory(module, contextProvider, cartCacheProvider, cartAndCheckoutApiProvider, tokenInteractorProvider);
    }

    /**
     * Throws a NullPointerException when the module method returns null, so a null interactor
     * never reaches an injection site. Because it is static, the same path also works with
     * arguments that were resolved elsewhere.
     */
    public static CartInteractor provideCartInteractor(final InteractorsModule instance, final Context context, final CartCache cartCache, final CartAndCheckoutApi cartAndCheckoutApi, final TokenInteractor tokenInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.provideCartInteractor(context, cartCache, cartAndCheckoutApi, tokenInteractor));
    }

    @Override
    public CartInteractor get() {
        // Java evaluates arguments left to right, so the providers are asked in parameter order:
        // context, cart cache, API, then token interactor.
        return provideCartInteractor(module, contextProvider.get(), cartCacheProvider.get(), cartAndCheckoutApiProvider.get(), tokenInteractorProvider.get());
    }
}
