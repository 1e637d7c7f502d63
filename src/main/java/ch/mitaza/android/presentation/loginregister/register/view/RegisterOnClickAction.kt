/*
 * Adapts a callback returning Any to a Unit callback, dropping its result.
 */
package ch.mitaza.android.presentation.loginregister.register.view

internal class RegisterOnClickAction(private val registerOnClick: () -> Any) : () -> Unit {
    override operator fun invoke() {
        registerOnClick()
    }
}
