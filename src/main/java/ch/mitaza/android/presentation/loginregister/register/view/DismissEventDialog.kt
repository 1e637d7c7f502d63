/*
 * Callback that tells the fragment's view model to dismiss the event dialog.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class DismissEventDialog(private val fragment: RegisterFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.viewModel.dismissEventDialog()
    }
}
