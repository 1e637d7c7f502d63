/*
 * Supplies the Executor returned by MainModule.provideMainThreadExecutor; it keeps only the module
 * reference, and each get() calls that method again rather than holding the first result.
 */
package ch.mitaza.android.dagger.modules;

import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideMainThreadExecutorFactory implements Provider<Executor> {
  private final MainModule module;

  public MainModule_ProvideMainThreadExecutorFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    return provideMainThreadExecutor(module);
  }

  public static MainModule_ProvideMainThreadExecutorFactory create(MainModule module) {
    return new MainModule_ProvideMainThreadExecutorFactory(module);
  }

  public static Executor provideMainThreadExecutor(MainModule instance) {
    // A null from the module becomes a NullPointerException instead of a null executor.
    return Preconditions.checkNotNullFromProvides(instance.provideMainThreadExecutor());
  }
}
