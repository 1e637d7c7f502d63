/*
 * One selectable option: name, attribute and option ids, quantity.
 */
package ch.mitaza.android.search.domain

data class Option(
    val name: String,
    val attributeId: Long,
    val optionId: Long,
    val qty: Int,
)
