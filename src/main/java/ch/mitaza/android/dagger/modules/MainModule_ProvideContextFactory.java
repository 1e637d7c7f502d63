/*
 * Provides a Context straight from MainModule.provideContext with no other dependency, calling the
 * module on every get().
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideContextFactory implements Provider<Context> {
  private final MainModule module;

  public MainModule_ProvideContextFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static MainModule_ProvideContextFactory create(MainModule module) {
    return new MainModule_ProvideContextFactory(module);
  }

  public static Context provideContext(MainModule instance) {
    // Throws a NullPointerException when the module yields null, so a Context handed out through
    // this path is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
