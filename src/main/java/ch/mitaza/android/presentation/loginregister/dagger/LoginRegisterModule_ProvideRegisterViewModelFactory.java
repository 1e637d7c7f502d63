/*
 * Creates a RegisterViewModel through the module's provideRegisterViewModel. The factory keeps the
 * module and providers for the login, reference-data and user interactors. Each get asks each of
 * the three providers for a value and passes them to the module, so a new view model is built on
 * every call. The component wraps this factory in DoubleCheck, so within one component the
 * module's method runs only on the first request.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.presentation.loginregister.register.viewmodel.RegisterViewModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The three interactor providers are kept rather than their values, so nothing is fetched from the
 * application component until get runs.
 */
public final class LoginRegisterModule_ProvideRegisterViewModelFactory implements Provider {
  private final LoginRegisterModule module;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  public LoginRegisterModule_ProvideRegisterViewModelFactory(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider, Provider<ReferenceDataInteractor> referenceDataInteractorProvider, Provider<UserInteractor> userInteractorProvider) {
    this.module = module;
    this.loginInteractorProvider = loginInteractorProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
  }

  @Override
public RegisterViewModel get() {
    // The providers are queried in the order login, reference data, user; any of them that yields
    // null throws in the pass-through provider before the module is reached.
    return provideRegisterViewModel(module, loginInteractorProvider.get(), referenceDataInteractorProvider.get(), userInteractorProvider.get());
  }

  public static LoginRegisterModule_ProvideRegisterViewModelFactory create(LoginRegisterModule module, Provider<LoginInteractor> loginInteractorProvider, Provider<ReferenceDataInteractor> referenceDataInteractorProvider, Provider<UserInteractor> userInteractorProvider) {
    return new LoginRegisterModule_ProvideRegisterViewModelFactory(module, loginInteractorProvider, referenceDataInteractorProvider, userInteractorProvider);
  }

  public static RegisterViewModel provideRegisterViewModel(LoginRegisterModule instance, LoginInteractor loginInteractor, ReferenceDataInteractor referenceDataInteractor, UserInteractor userInteractor) {
    // If the module returns null, this throws rather than handing a null view model to the
    // component.
    return Preconditions.checkNotNullFromProvides(instance.provideRegisterViewModel(loginInteractor, referenceDataInteractor, userInteractor));
  }
}
