/*
 * Supplies an Over18Interactor built by the module from a SharedPreferences instance that is taken
 * from its provider on each get() call. The module is asked again every time, and a null result is
 * rejected.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.domain.Over18Interactor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideOver18InteractorFactory implements Provider<Over18Interactor> {
  private final InteractorsModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractorsModule_ProvideOver18InteractorFactory(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Over18Interactor get() {
    return provideOver18Interactor(module, sharedPreferencesProvider.get());
  }

  public static InteractorsModule_ProvideOver18InteractorFactory create(InteractorsModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractorsModule_ProvideOver18InteractorFactory(module, sharedPreferencesProvider);
  }

  public static Over18Interactor provideOver18Interactor(InteractorsModule instance,
      SharedPreferences sharedPreferences) {
    // checkNotNullFromProvides throws NullPointerException if provideOver18Interactor returns
    // null; otherwise the same object is returned unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideOver18Interactor(sharedPreferences));
  }
}
