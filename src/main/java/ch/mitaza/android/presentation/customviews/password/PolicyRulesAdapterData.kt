/*
 * Mutable row holding a label plus checked and required flags.
 */
package ch.mitaza.android.presentation.customviews.password

data class PolicyRulesAdapterData(var label: String, var isChecked: Boolean, var isRequired: Boolean)
