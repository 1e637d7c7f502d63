/*
 * Supplies a SynapseApi from SynapseNetworkModule.provideSynapseApi, which takes no arguments, so
 * the factory needs only the module itself. Every get() calls the module again, and a null return
 * raises a NullPointerException from checkNotNullFromProvides.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.synapse.SynapseApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SynapseNetworkModule_ProvideSynapseApiFactory implements Provider<SynapseApi> {
  private final SynapseNetworkModule module;

  public SynapseNetworkModule_ProvideSynapseApiFactory(SynapseNetworkModule module) {
    this.module = module;
  }

  public static SynapseNetworkModule_ProvideSynapseApiFactory create(SynapseNetworkModule module) {
    return new SynapseNetworkModule_ProvideSynapseApiFactory(module);
  }

  public static SynapseApi provideSynapseApi(SynapseNetworkModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideSynapseApi());
  }

  @Override
  public SynapseApi get() {
    return provideSynapseApi(module);
  }
}
