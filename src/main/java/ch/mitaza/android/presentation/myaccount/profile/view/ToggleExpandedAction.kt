/*
 * Flips the shared expanded flag, so each call opens a closed menu or closes an open one.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.compose.runtime.MutableState

class ToggleExpandedAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        expanded.value = !expanded.value
    }
}
