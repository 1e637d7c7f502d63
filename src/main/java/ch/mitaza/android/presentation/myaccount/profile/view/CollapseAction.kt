/*
 * Callback that closes a menu by setting the shared expanded flag to false.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.compose.runtime.MutableState

class CollapseAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        expanded.value = false
    }
}
