/*
 * Supplies a SynapseInteractor by pulling a SynapseApi from its provider and handing it to
 * InteractorsModule.provideSynapseInteractor. get() delegates to the static
 * provideSynapseInteractor, which callers can also use directly with a SynapseApi they have
 * already resolved.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.synapse.SynapseInteractor;
import ch.mitaza.android.networking.synapse.SynapseApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InteractorsModule_ProvideSynapseInteractorFactory implements Provider<SynapseInteractor> {
  // The module whose provideSynapseInteractor method builds the result; it is kept so each get()
  // call can reach it.
  private final InteractorsModule module;

  private final Provider<SynapseApi> synapseAPIProvider;

  public InteractorsModule_ProvideSynapseInteractorFactory(InteractorsModule module,
      Provider<SynapseApi> synapseAPIProvider) {
    this.module = module;
    this.synapseAPIProvider = synapseAPIProvider;
  }

  @Override
  public SynapseInteractor get() {
    // Each call asks the provider for a SynapseApi and runs the module method again, so this class
    // caches nothing itself.
    return provideSynapseInteractor(module, synapseAPIProvider.get());
  }

  public static InteractorsModule_ProvideSynapseInteractorFactory create(InteractorsModule module,
      Provider<SynapseApi> synapseAPIProvider) {
    return new InteractorsModule_ProvideSynapseInteractorFactory(module, synapseAPIProvider);
  }

  public static SynapseInteractor provideSynapseInteractor(InteractorsModule instance,
      SynapseApi synapseAPI) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideSynapseInteractor(synapseAPI));
  }
}
