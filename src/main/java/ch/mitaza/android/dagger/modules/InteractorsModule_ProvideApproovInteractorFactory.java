/*
 * Supplies the ApproovInteractor from InteractorsModule.provideApproovInteractor, which takes no
 * dependencies, and throws NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.ApproovInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideApproovInteractorFactory implements Provider<ApproovInteractor> {
  private final InteractorsModule module;

  public InteractorsModule_ProvideApproovInteractorFactory(InteractorsModule module) {
    this.module = module;
  }

  public static InteractorsModule_ProvideApproovInteractorFactory create(
      InteractorsModule module) {
    return new InteractorsModule_ProvideApproovInteractorFactory(module);
  }

  public static ApproovInteractor provideApproovInteractor(InteractorsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApproovInteractor());
  }

  @Override
  public ApproovInteractor get() {
    // Each get() calls the module again, and the module is the only state this class holds.
    return provideApproovInteractor(module);
  }
}
