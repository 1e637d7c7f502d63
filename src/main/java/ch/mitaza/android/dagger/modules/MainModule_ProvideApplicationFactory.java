/*
 * Exposes the MyApp instance held by MainModule as a provider, with no input beyond the module
 * itself; every get() asks the module again and rejects a null answer.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.MyApp;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideApplicationFactory implements Provider<MyApp> {
  private final MainModule module;

  public MainModule_ProvideApplicationFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public MyApp get() {
    return provideApplication(module);
  }

  public static MainModule_ProvideApplicationFactory create(MainModule module) {
    return new MainModule_ProvideApplicationFactory(module);
  }

  public static MyApp provideApplication(MainModule instance) {
    // If MainModule.provideApplication returns null, this throws a NullPointerException rather
    // than passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}
