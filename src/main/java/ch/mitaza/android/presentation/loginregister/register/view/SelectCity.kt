/*
 * Callback that passes the chosen city string unchanged to the view model.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class SelectCity(private val fragment: RegisterFragment) : (String) -> Unit {
    override operator fun invoke(it: String) {
        fragment.viewModel.selectCity(it)
    }
}
