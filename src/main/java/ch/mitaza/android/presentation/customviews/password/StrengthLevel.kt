/*
 * Immutable label paired with gauge and label color strings.
 */
package ch.mitaza.android.presentation.customviews.password

data class StrengthLevel(
    val label: String,
    val gaugeColor: String,
    val labelColor: String
)
