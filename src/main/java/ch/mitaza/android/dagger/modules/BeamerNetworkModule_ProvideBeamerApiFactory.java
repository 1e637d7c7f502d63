/*
 * Supplies BeamerApi by calling BeamerNetworkModule.provideBeamerApi, which takes no dependencies,
 * and throws NullPointerException if that method returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BeamerNetworkModule_ProvideBeamerApiFactory implements Provider<BeamerApi> {
  private final BeamerNetworkModule module;

  public BeamerNetworkModule_ProvideBeamerApiFactory(BeamerNetworkModule module) {
    this.module = module;
  }

  public static BeamerNetworkModule_ProvideBeamerApiFactory create(BeamerNetworkModule module) {
    return new BeamerNetworkModule_ProvideBeamerApiFactory(module);
  }

  public static BeamerApi provideBeamerApi(BeamerNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBeamerApi());
  }

  @Override
  public BeamerApi get() {
    // The module is the only state held, and each get() repeats the module call.
    return provideBeamerApi(module);
  }
}
