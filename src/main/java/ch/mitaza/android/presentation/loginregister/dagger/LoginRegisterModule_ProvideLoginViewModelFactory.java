/*
 * Creates a LoginViewModel through the module's provideLoginViewModel. The factory keeps the
 * module plus providers for the login and user interactors; each get asks both providers for an
 * interactor, in that order, and hands them to the module, so every call builds a new view model.
 * The component wraps this factory in DoubleCheck, which limits that to one per component.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.presentation.loginregister.login.viewmodel.LoginViewModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginRegisterModule_ProvideLoginViewModelFactory implements Provider {
  private final LoginRegisterModule module;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  public LoginRegisterModule_ProvideLoginViewModelFactory(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider, Provider<UserInteractor> userInteractorProvider) {
    this.module = module;
    this.loginInteractorProvider = loginInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
  }

  @Override
public LoginViewModel get() {
    // The login interactor is fetched before the user interactor, matching the module's parameter
    // order.
    return provideLoginViewModel(module, loginInteractorProvider.get(), userInteractorProvider.get());
  }

  public static LoginRegisterModule_ProvideLoginViewModelFactory create(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider, Provider<UserInteractor> userInteractorProvider) {
    return new LoginRegisterModule_ProvideLoginViewModelFactory(module, loginInteractorProvider, userInteractorProvider);
  }

  /**
   * The module's method is called with the activity it already holds, and a null result throws
   * instead of being returned.
   */
  public static LoginViewModel provideLoginViewModel(LoginRegisterModule instance, LoginInteractor loginInteractor, UserInteractor userInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginViewModel(loginInteractor, userInteractor));
  }
}
