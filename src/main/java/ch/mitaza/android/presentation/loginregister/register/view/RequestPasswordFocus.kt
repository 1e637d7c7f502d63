/*
 * String callback that moves focus through the given requester, but only when the view model
 * judges the email valid.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.ui.focus.FocusRequester

internal class RequestPasswordFocus(
    private val fragment: RegisterFragment,
    private val emailPasswordFocusRequester: FocusRequester
) : (String) -> Unit {
    /**
     * The passed text is ignored; validity comes from the view model's own state.
     */
    override operator fun invoke(it: String) {
        if (fragment.viewModel.isEmailValid()) { // valid email -> move focus on to the password field
            emailPasswordFocusRequester.requestFocus()
        }
    }
}
