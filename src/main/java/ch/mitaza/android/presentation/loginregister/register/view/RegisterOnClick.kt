/*
 * Register-button handler that shows a snackbar warning when the password ends in a space and
 * otherwise runs the fragment's register click; it returns the launched Job or that call's result.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.material.ScaffoldState
import androidx.lifecycle.lifecycleScope
import ch.mystore.android.R
import kotlinx.coroutines.launch

internal class RegisterOnClick(
    private val password: String?,
    private val fragment: RegisterFragment,
    private val scaffoldState: ScaffoldState
) : () -> Any {
    override operator fun invoke(): Any {
        // A null password becomes the string "null" here, so it goes on to registration.
        return if (password.toString().endsWith(" ")) {
            fragment.lifecycleScope.launch {
                scaffoldState.snackbarHostState.showSnackbar(
                    fragment.getString(R.string.whitespaces_return_warning)
                )
            }
        } else {
            fragment.onClickRegisterButton()
        }
    }
}
