/*
 * Builds the concrete Dagger application component and caches its language interactor. MyAppBase
 * calls this from onCreate and again from resetApplication.
 */
package ch.mitaza.android;

import ch.mitaza.android.dagger.components.DaggerApplicationComponent;
import ch.mitaza.android.dagger.modules.MainModule;
import ch.mitaza.android.dagger.modules.MainNetworkModule;
import ch.mitaza.android.dagger.modules.SynapseNetworkModule;
import ch.mitaza.android.domain.ApproovInteractor;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mystore.android.R;

public class MyApp extends MyAppBase {

    @Override
    public void initApplicationComponent() {
        // The network module receives the API and website base URLs as UrlInteractor returns them
        // at this moment, together with the tablet resource flag and the Approov setting. A
        // rebuild during a reset therefore picks up the current URLs.
        applicationComponent = DaggerApplicationComponent.builder()
                .mainModule(new MainModule(this))
                .mainNetworkModule(new MainNetworkModule(UrlInteractor.getBaseApiUrl(), UrlInteractor.getBaseWebsiteUrl(), getResources().getBoolean(R.bool.IS_TABLET), ApproovInteractor.INSTANCE.isEnabled(this)))
                .synapseNetworkModule(new SynapseNetworkModule())
                .build();
        languageInteractor = applicationComponent.provideLanguageInteractor();
    }
}
