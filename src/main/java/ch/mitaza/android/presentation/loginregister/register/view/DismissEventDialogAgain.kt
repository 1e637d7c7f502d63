/*
 * A second callback that, like DismissEventDialog, calls dismissEventDialog on the fragment's view
 * model.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class DismissEventDialogAgain(private val fragment: RegisterFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.viewModel.dismissEventDialog()
    }
}
