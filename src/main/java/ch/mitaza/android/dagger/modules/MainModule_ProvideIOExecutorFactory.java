/*
 * Hands out the Executor returned by MainModule.provideIOExecutor and takes no other dependency;
 * this provider does not cache, so each get() calls the module method again.
 */
package ch.mitaza.android.dagger.modules;

import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideIOExecutorFactory implements Provider<Executor> {
  private final MainModule module;

  public MainModule_ProvideIOExecutorFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    return provideIOExecutor(module);
  }

  public static MainModule_ProvideIOExecutorFactory create(MainModule module) {
    return new MainModule_ProvideIOExecutorFactory(module);
  }

  public static Executor provideIOExecutor(MainModule instance) {
    // Throws a NullPointerException if the module returns null, so executors obtained here are
    // never null.
    return Preconditions.checkNotNullFromProvides(instance.provideIOExecutor());
  }
}
