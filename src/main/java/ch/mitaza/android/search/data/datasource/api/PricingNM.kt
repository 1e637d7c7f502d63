/*
 * Groups a label, value and type, each nullable and unvalidated.
 */
package ch.mitaza.android.search.data.datasource.api

data class PricingNM(
    val label: String?,
    val value: String?,
    val type: String?
)
