/*
 * Creates the main LoginRegisterViewModel from a LoginRegisterModule and a LoginInteractor
 * provider. get pulls an interactor from the provider on each call and hands it to the module's
 * method, with no caching here; the component wraps this factory in DoubleCheck for reuse.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.presentation.loginregister.main.viewmodel.LoginRegisterViewModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginRegisterModule_ProvideLoginRegisterViewModelFactory implements Provider {
  private final LoginRegisterModule module;

  private final Provider<LoginInteractor> loginInteractorProvider;

  public LoginRegisterModule_ProvideLoginRegisterViewModelFactory(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider) {
    this.module = module;
    this.loginInteractorProvider = loginInteractorProvider;
  }

  @Override
public LoginRegisterViewModel get() {
    // A fresh interactor is requested from the provider each time, then passed to the module.
    return provideLoginRegisterViewModel(module, loginInteractorProvider.get());
  }

  public static LoginRegisterModule_ProvideLoginRegisterViewModelFactory create(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider) {
    return new LoginRegisterModule_ProvideLoginRegisterViewModelFactory(module, loginInteractorProvider);
  }

  /**
   * A null returned by the module's method throws here rather than being returned.
   */
  public static LoginRegisterViewModel provideLoginRegisterViewModel(LoginRegisterModule instance, LoginInteractor loginInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginRegisterViewModel(loginInteractor));
  }
}
