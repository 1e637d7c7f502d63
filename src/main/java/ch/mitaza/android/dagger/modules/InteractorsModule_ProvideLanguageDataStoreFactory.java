/*
 * Supplies a LanguageDataStore built over SharedPreferences. get() obtains the preferences from
 * their provider, passes them to InteractorsModule.provideLanguageDataStore and null-checks the
 * result. The module and the provider are captured by create or the constructor, and the
 * preferences are first requested when get() runs.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.language.LanguageDataStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideLanguageDataStoreFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public InteractorsModule_ProvideLanguageDataStoreFactory(final InteractorsModule module, final Provider<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static InteractorsModule_ProvideLanguageDataStoreFactory create(final InteractorsModule module, final Provider<SharedPreferences> sharedPreferencesProvider) {
        return new InteractorsModule_ProvideLanguageDataStoreFactory(module, sharedPreferencesProvider);
    }

    public static LanguageDataStore provideLanguageDataStore(final InteractorsModule instance, final SharedPreferences sharedPreferences) {
        // Converts a null module result into a NullPointerException instead of handing null to
        // dependents.
        return Preconditions.checkNotNullFromProvides(instance.provideLanguageDataStore(sharedPreferences));
    }

    @Override
    public LanguageDataStore get() {
        return provideLanguageDataStore(module, sharedPreferencesProvider.get());
    }
}
