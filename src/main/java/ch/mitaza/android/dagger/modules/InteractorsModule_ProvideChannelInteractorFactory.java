/*
 * Produces a ChannelInteractor from six dependencies: the user and reference-data interactors, the
 * DataApi, the analytics helper, the language interactor and a ChannelDataStore. get() resolves
 * each one from its provider and calls InteractorsModule.provideChannelInteractor. create and the
 * constructor only store the module and the providers, so the graph can be wired before any of
 * these objects exist. The static provideChannelInteractor does the module call and the null
 * check, and it also works with values that are already resolved. No instance is kept, so every
 * get() builds the argument list again.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.channel.ChannelDataStore;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.DataApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideChannelInteractorFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<UserInteractor> userInteractorProvider;

    private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

    private final Provider<DataApi> dataApiProvider;

    private final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider;

    private final Provider<LanguageInteractor> languageInteractorProvider;

    private final Provider<ChannelDataStore> channelDataStoreProvider;

    public InteractorsModule_ProvideChannelInteractorFactory(final InteractorsModule module, final Provider<UserInteractor> userInteractorProvider, final Provider<ReferenceDataInteractor> referenceDataInteractorProvider, final Provider<DataApi> dataApiProvider, final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider, final Provider<LanguageInteractor> languageInteractorProvider, final Provider<ChannelDataStore> channelDataStoreProvider) {
        this.module = module;
        this.userInteractorProvider = userInteractorProvider;
        this.referenceDataInteractorProvider = referenceDataInteractorProvider;
        this.dataApiProvider = dataApiProvider;
        this.googleAnalyticsHelperProvider = googleAnalyticsHelperProvider;
        this.languageInteractorProvider = languageInteractorProvider;
        this.channelDataStoreProvider = channelDataStoreProvider;
    }

    public static InteractorsModule_ProvideChannelInteractorFactory create(final InteractorsModule module, final Provider<UserInteractor> userInteractorProvider, final Provider<ReferenceDataInteractor> referenceDataInteractorProvider, final Provider<DataApi> dataApiProvider, final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider, final Provider<LanguageInteractor> languageInteractorProvider, final Provider<ChannelDataStore> channelDataStoreProvider) {
        return new InteractorsModule_ProvideChannelInteractorFactory(module, userInteractorProvider, referenceDataInteractorProvider, dataApiProvider, googleAnalyticsHelperProvider, languageInteractorProvider, channelDataStoreProvider);
    }

    public static ChannelInteractor provideChannelInteractor(final InteractorsModule instance, final UserInteractor userInteractor, final ReferenceDataInteractor referenceDataInteractor, final DataApi dataApi, final GoogleAnalyticsHelper googleAnalyticsHelper, final LanguageInteractor languageInteractor, final ChannelDataStore channelDataStore) {
        // Rejects a null result with a NullPointerException. The six arguments are forwarded in
        // the same order the module method declares them.
        return Preconditions.checkNotNullFromProvides(instance.provideChannelInteractor(userInteractor, referenceDataInteractor, dataApi, googleAnalyticsHelper, languageInteractor, channelDataStore));
    }

    @Override
    public ChannelInteractor get() {
        // Arguments are evaluated left to right, so the user interactor provider is asked first
        // and the channel data store provider last. If a provider throws, the providers after it
        // are not called and the module method is never reached.
        return provideChannelInteractor(module, userInteractorProvider.get(), referenceDataInteractorProvider.get(), dataApiProvider.get(), googleAnalyticsHelperProvider.get(), languageInteractorProvider.get(), channelDataStoreProvider.get());
    }
}
