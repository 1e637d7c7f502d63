/*
 * Supplies a PlacesInteractor from the module's providePlacesPredictionInteractor, which needs
 * only a Context. Each get() call resolves the context and asks the module again, and this class
 * stores no result.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.PlacesInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvidePlacesPredictionInteractorFactory implements Provider<PlacesInteractor> {
  private final InteractorsModule module;

  private final Provider<Context> contextProvider;

  public InteractorsModule_ProvidePlacesPredictionInteractorFactory(InteractorsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlacesInteractor get() {
    return providePlacesPredictionInteractor(module, contextProvider.get());
  }

  public static InteractorsModule_ProvidePlacesPredictionInteractorFactory create(
      InteractorsModule module, Provider<Context> contextProvider) {
    return new InteractorsModule_ProvidePlacesPredictionInteractorFactory(module, contextProvider);
  }

  /**
   * The module method is called with the given context, and its result is checked for null before
   * being returned; a null causes NullPointerException.
   */
  public static PlacesInteractor providePlacesPredictionInteractor(InteractorsModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePlacesPredictionInteractor(context));
  }
}
