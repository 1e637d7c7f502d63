/*
 * Size entry made of a code, a label and a list of string values.
 */
package ch.mitaza.android.search.data.datasource.api

data class SizeNM(
    val code: String,
    val label: String,
    val values: List<String>
)
