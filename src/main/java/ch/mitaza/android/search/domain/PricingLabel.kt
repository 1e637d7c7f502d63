/*
 * A price label and its value, either of which may be null.
 */
package ch.mitaza.android.search.domain

data class PricingLabel(
    val label: String?,
    val value: String?
)
