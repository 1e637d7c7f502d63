/*
 * Produces SharedPreferences by first resolving MyApp from mitaZaAppProvider and then letting
 * MainModule.provideDefaultSharedPreferences derive the preferences from it. The MyApp provider is
 * consulted on each get(), so the preferences depend on whichever instance it returns at that
 * moment.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import ch.mitaza.android.MyApp;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideDefaultSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final MainModule module;

  // Supplies the MyApp argument; it is resolved inside get(), not in the constructor.
  private final Provider<MyApp> mitaZaAppProvider;

  public MainModule_ProvideDefaultSharedPreferencesFactory(MainModule module,
      Provider<MyApp> mitaZaAppProvider) {
    this.module = module;
    this.mitaZaAppProvider = mitaZaAppProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideDefaultSharedPreferences(module, mitaZaAppProvider.get());
  }

  public static MainModule_ProvideDefaultSharedPreferencesFactory create(MainModule module,
      Provider<MyApp> mitaZaAppProvider) {
    return new MainModule_ProvideDefaultSharedPreferencesFactory(module, mitaZaAppProvider);
  }

  public static SharedPreferences provideDefaultSharedPreferences(MainModule instance,
      MyApp mitaZaApp) {
    // A null SharedPreferences from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultSharedPreferences(mitaZaApp));
  }
}
