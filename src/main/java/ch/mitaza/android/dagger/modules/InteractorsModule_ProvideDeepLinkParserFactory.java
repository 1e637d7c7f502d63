/*
 * Creates a DeepLinkParser from six dependencies: the ReferenceDataInteractor, the
 * DeepLinkSchemaApi, the ChannelInteractor, the DataApi, the CartAndCheckoutApi and the
 * LoginInteractor. Each is fetched from its provider only when get() runs, then passed to
 * InteractorsModule.provideDeepLinkParser through the static helper, which null-checks the return
 * value. create and the constructor only store the module and the providers, so building this
 * factory never constructs the parser or its inputs. Nothing is cached, so if the channel
 * interactor provider is also uncached, each parser receives a freshly built ChannelInteractor
 * along with that interactor's own dependencies.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.api.DeepLinkSchemaApi;
import ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel.DeepLinkParser;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideDeepLinkParserFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

    private final Provider<DeepLinkSchemaApi> deepLinkSchemaApiProvider;

    private final Provider<ChannelInteractor> channelInteractorProvider;

    private final Provider<DataApi> dataApiProvider;

    private final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider;

    private final Provider<LoginInteractor> loginInteractorProvider;

    public InteractorsModule_ProvideDeepLinkParserFactory(final InteractorsModule module, final Provider<ReferenceDataInteractor> referenceDataInteractorProvider, final Provider<DeepLinkSchemaApi> deepLinkSchemaApiProvider, final Provider<ChannelInteractor> channelInteractorProvider, final Provider<DataApi> dataApiProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<LoginInteractor> loginInteractorProvider) {
        this.module = module;
        this.referenceDataInteractorProvider = referenceDataInteractorProvider;
        this.deepLinkSchemaApiProvider = deepLinkSchemaApiProvider;
        this.channelInteractorProvider = channelInteractorProvider;
        this.dataApiProvider = dataApiProvider;
        this.cartAndCheckoutApiProvider = cartAndCheckoutApiProvider;
        this.loginInteractorProvider = loginInteractorProvider;
    }

    public static InteractorsModule_ProvideDeepLinkParserFactory create(final InteractorsModule module, final Provider<ReferenceDataInteractor> referenceDataInteractorProvider, final Provider<DeepLinkSchemaApi> deepLinkSchemaApiProvider, final Provider<ChannelInteractor> channelInteractorProvider, final Provider<DataApi> dataApiProvider, final Provider<CartAndCheckoutApi> cartAndCheckoutApiProvider, final Provider<LoginInteractor> loginInteractorProvider) {
        return new InteractorsModule_ProvideDeepLinkParserFactory(module, referenceDataInteractorProvider, deepLinkSchemaApiProvider, channelInteractorProvider, dataApiProvider, cartAndCheckoutApiProvider, loginInteractorProvider);
    }

    public static DeepLinkParser provideDeepLinkParser(final InteractorsModule instance, final ReferenceDataInteractor referenceDataInteractor, final DeepLinkSchemaApi deepLinkSchemaApi, final ChannelInteractor channelInteractor, final DataApi dataApi, final CartAndCheckoutApi cartAndCheckoutApi, final LoginInteractor loginInteractor) {
        // Throws a NullPointerException when the module method returns null. Otherwise it returns
        // the parser the module built, unchanged.
        return Preconditions.checkNotNullFromProvides(instance.provideDeepLinkParser(referenceDataInteractor, deepLinkSchemaApi, channelInteractor, dataApi, cartAndCheckoutApi, loginInteractor));
    }

    @Override
    public DeepLinkParser get() {
        // Evaluated left to right: reference data first, then the schema API, the channel
        // interactor, the data API, the cart API and the login interactor. If an earlier provider
        // fails, all later ones and the module call are skipped.
        return provideDeepLinkParser(module, referenceDataInteractorProvider.get(), deepLinkSchemaApiProvider.get(), channelInteractorProvider.get(), dataApiProvider.get(), cartAndCheckoutApiProvider.get(), loginInteractorProvider.get());
    }
}
