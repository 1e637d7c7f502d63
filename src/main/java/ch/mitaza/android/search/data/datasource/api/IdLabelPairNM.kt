/*
 * Pairs an id string with its label, and equality compares both.
 */
package ch.mitaza.android.search.data.datasource.api

data class IdLabelPairNM(
    val id: String,
    val label: String,
)
