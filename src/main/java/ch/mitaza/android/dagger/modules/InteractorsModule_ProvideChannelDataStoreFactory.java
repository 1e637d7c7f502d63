/*
 * Supplies a ChannelDataStore backed by SharedPreferences. get() fetches the preferences from
 * their provider, passes them to InteractorsModule.provideChannelDataStore and null-checks the
 * result. create and the constructor only capture the module and the provider, so the preferences
 * are not requested before the first get().
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.channel.ChannelDataStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideChannelDataStoreFactory implements Provider {
    private final InteractorsModule module;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public InteractorsModule_ProvideChannelDataStoreFactory(final InteractorsModule module, final Provider<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static InteractorsModule_ProvideChannelDataStoreFactory create(final InteractorsModule module, final Provider<SharedPreferences> sharedPreferencesProvider) {
        return new InteractorsModule_ProvideChannelDataStoreFactory(module, sharedPreferencesProvider);
    }

    public static ChannelDataStore provideChannelDataStore(final InteractorsModule instance, final SharedPreferences sharedPreferences) {
        // A null return from the module method raises a NullPointerException here instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(instance.provideChannelDataStore(sharedPreferences));
    }

    @Override
    public ChannelDataStore get() {
        return provideChannelDataStore(module, sharedPreferencesProvider.get());
    }
}
