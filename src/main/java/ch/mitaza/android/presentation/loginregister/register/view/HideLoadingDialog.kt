/*
 * Callback that hides the loading dialog by passing false to the view model's showLoadingDialog.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class HideLoadingDialog(private val fragment: RegisterFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.viewModel.showLoadingDialog(false)
    }
}
