/*
 * Holds a size group's values; the private name still counts in equality.
 */
package ch.mitaza.android.search.domain

data class SizeGroup(private val name: String?, val values: List<String>)
