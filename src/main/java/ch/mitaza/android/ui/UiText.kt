package ch.mitaza.android.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Text for the UI that is either given as is or read from a string resource when shown.
 */
sealed class UiText {
    data class DynamicString(val value: String) : UiText()

    data class StringResource(@StringRes val resId: Int) : UiText()

    @Composable
    fun asString(): String = when (this) {
        is DynamicString -> value
        is StringResource -> stringResource(id = resId)
    }
}
