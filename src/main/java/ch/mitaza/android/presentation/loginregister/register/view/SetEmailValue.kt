/*
 * Callback that passes each new email text straight to the view model's setter.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class SetEmailValue(private val fragment: RegisterFragment) : (String) -> Unit {
    override operator fun invoke(it: String) {
        fragment.viewModel.setEmailValue(it)
    }
}
