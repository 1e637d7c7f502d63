/*
 * Supplies the CartCache by calling InteractorsModule.provideCartCache, which needs no
 * dependencies, and rejects a null result with NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.cart.CartCache;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideCartCacheFactory implements Provider<CartCache> {
  private final InteractorsModule module;

  public InteractorsModule_ProvideCartCacheFactory(InteractorsModule module) {
    this.module = module;
  }

  public static InteractorsModule_ProvideCartCacheFactory create(InteractorsModule module) {
    return new InteractorsModule_ProvideCartCacheFactory(module);
  }

  public static CartCache provideCartCache(InteractorsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCartCache());
  }

  @Override
  public CartCache get() {
    // Nothing is cached in this class, so each get() calls the module method again.
    return provideCartCache(module);
  }
}
