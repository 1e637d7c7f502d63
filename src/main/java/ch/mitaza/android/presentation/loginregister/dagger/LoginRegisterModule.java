/*
 * Supplies the recipes for the three login/register view models. It keeps the
 * LoginRegisterActivity given at construction and passes it to the login and register view models,
 * while the main LoginRegisterViewModel gets only the login interactor. The interactors arrive as
 * arguments from the factories, which fetch them from the application component.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.presentation.loginregister.login.viewmodel.LoginViewModel;
import ch.mitaza.android.presentation.loginregister.main.view.LoginRegisterActivity;
import ch.mitaza.android.presentation.loginregister.main.viewmodel.LoginRegisterViewModel;
import ch.mitaza.android.presentation.loginregister.register.viewmodel.RegisterViewModel;

public class LoginRegisterModule {
    /**
     * Shared by every login and register view model this module makes, so all of them hold the
     * same activity.
     */
    private LoginRegisterActivity loginRegisterActivity;

    public LoginRegisterModule(LoginRegisterActivity loginRegisterActivity) {
        this.loginRegisterActivity = loginRegisterActivity;
    }

    /**
     * Each call makes a new view model; reuse comes only from the caching in the component.
     */
    LoginRegisterViewModel provideLoginRegisterViewModel(LoginInteractor loginInteractor) {
        return new LoginRegisterViewModel(loginInteractor);
    }

    LoginViewModel provideLoginViewModel(LoginInteractor loginInteractor, UserInteractor userInteractor) {
        return new LoginViewModel(loginRegisterActivity, loginInteractor, userInteractor);
    }

    RegisterViewModel provideRegisterViewModel(LoginInteractor loginInteractor, ReferenceDataInteractor referenceDataInteractor, UserInteractor userInteractor) {
        return new RegisterViewModel(loginRegisterActivity, loginInteractor, referenceDataInteractor, userInteractor);
    }
}
