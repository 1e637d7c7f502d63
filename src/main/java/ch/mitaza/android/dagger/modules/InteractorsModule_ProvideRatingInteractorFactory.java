/*
 * Supplies a RatingInteractor built by the module from a Context that is resolved on each get()
 * call. No result is cached here.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.rating.RatingInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideRatingInteractorFactory implements Provider<RatingInteractor> {
  private final InteractorsModule module;

  private final Provider<Context> contextProvider;

  public InteractorsModule_ProvideRatingInteractorFactory(InteractorsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RatingInteractor get() {
    return provideRatingInteractor(module, contextProvider.get());
  }

  public static InteractorsModule_ProvideRatingInteractorFactory create(InteractorsModule module,
      Provider<Context> contextProvider) {
    return new InteractorsModule_ProvideRatingInteractorFactory(module, contextProvider);
  }

  /**
   * Delegates to provideRatingInteractor and passes the return through checkNotNullFromProvides,
   * which throws if it is null.
   */
  public static RatingInteractor provideRatingInteractor(InteractorsModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRatingInteractor(context));
  }
}
