/*
 * Holds an option's name and quantity; both ids may be null.
 */
package ch.mitaza.android.search.data.datasource.api

data class OptionNM(
    val name: String,
    val attributeId: String?,
    val optionId: String?,
    val qty: Int
)
