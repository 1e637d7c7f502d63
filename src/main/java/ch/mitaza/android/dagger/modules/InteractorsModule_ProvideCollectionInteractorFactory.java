/*
 * Provides a CollectionInteractor built from the DataApi and the UserInteractor. get() pulls both
 * from their providers, passes them to InteractorsModule.provideCollectionInteractor and returns
 * the result after a null check. create and the constructor keep only the module and the two
 * providers, and no result is cached between calls.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideCollectionInteractorFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<DataApi> dataApiProvider;

    private final Provider<UserInteractor> userInteractorProvider;

    public InteractorsModule_ProvideCollectionInteractorFactory(final InteractorsModule module, final Provider<DataApi> dataApiProvider, final Provider<UserInteractor> userInteractorProvider) {
        this.module = module;
        this.dataApiProvider = dataApiProvider;
        this.userInteractorProvider = userInteractorProvider;
    }

    public static InteractorsModule_ProvideCollectionInteractorFactory create(final InteractorsModule module, final Provider<DataApi> dataApiProvider, final Provider<UserInteractor> userInteractorProvider) {
        return new InteractorsModule_ProvideCollectionInteractorFactory(module, dataApiProvider, userInteractorProvider);
    }

    public static CollectionInteractor provideCollectionInteractor(final InteractorsModule instance, final DataApi dataApi, final UserInteractor userInteractor) {
        // A null from the module method is turned into a NullPointerException so that it cannot be
        // injected.
        return Preconditions.checkNotNullFromProvides(instance.provideCollectionInteractor(dataApi, userInteractor));
    }

    @Override
    public CollectionInteractor get() {
        // The DataApi provider is asked before the user interactor provider, and both are asked
        // again on every call.
        return provideCollectionInteractor(module, dataApiProvider.get(), userInteractorProvider.get());
    }
}
