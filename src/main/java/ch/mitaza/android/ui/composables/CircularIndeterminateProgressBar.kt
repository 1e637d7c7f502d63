package ch.mitaza.android.ui.composables

import androidx.compose.runtime.Composable

/**
 * Shows the spinner of the singleton's lambda while isDisplayed is true.
 */
@Composable
fun CircularIndeterminateProgressBar(isDisplayed: Boolean) {
    if (isDisplayed) {
        `ComposableSingletons$CircularIndeterminateProgressBarKt`.lambda_1()
    }
}
