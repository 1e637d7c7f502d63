/*
 * Callback that receives the ID token taken from an intercepted form.
 */
package ch.mitaza.android.presentation.loginregister

interface OnDataReceived {
    fun onTokenReceived(token: String)
}
