/*
 * Lists the three login/register view models a component hands out; the Dagger-built
 * implementation returns one cached instance of each per component.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.presentation.loginregister.login.viewmodel.LoginViewModel;
import ch.mitaza.android.presentation.loginregister.main.viewmodel.LoginRegisterViewModel;
import ch.mitaza.android.presentation.loginregister.register.viewmodel.RegisterViewModel;

public interface LoginRegisterComponent {
    LoginViewModel provideLoginVM();
    LoginRegisterViewModel provideLoginRegisterVM();
    RegisterViewModel provideRegisterVM();
}
