/*
 * Supplies the AliasInteractor: get() fetches an AccountApi from its provider and hands it to
 * InteractorsModule.provideAliasInteractor, and a null result is rejected with
 * NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.payment.AliasInteractor;
import ch.mitaza.android.networking.api.AccountApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideAliasInteractorFactory implements Provider<AliasInteractor> {
  private final InteractorsModule module;

  private final javax.inject.Provider<AccountApi> accountApiProvider;

  public InteractorsModule_ProvideAliasInteractorFactory(InteractorsModule module,
      javax.inject.Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.accountApiProvider = accountApiProvider;
  }

  public static InteractorsModule_ProvideAliasInteractorFactory create(InteractorsModule module,
      javax.inject.Provider<AccountApi> accountApiProvider) {
    return new InteractorsModule_ProvideAliasInteractorFactory(module, accountApiProvider);
  }

  public static AliasInteractor provideAliasInteractor(InteractorsModule instance,
      AccountApi accountApi) {
    // Usable without a factory instance when the AccountApi is already at hand, and the module
    // method runs once per call.
    return Preconditions.checkNotNullFromProvides(instance.provideAliasInteractor(accountApi));
  }

  @Override
  public AliasInteractor get() {
    // No result is kept, so two calls to get() run the module method twice.
    return provideAliasInteractor(module, accountApiProvider.get());
  }
}
