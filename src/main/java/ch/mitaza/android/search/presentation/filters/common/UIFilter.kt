/*
 * Holds one filter option. It is available only when totalNum parses to an integer above zero, so
 * a null or non-numeric total is unavailable.
 */
package ch.mitaza.android.search.presentation.filters.common

data class UIFilter(
	val id: String,
	val name: String,
	val header: String? = null,
	val totalNum: String? = null,
	val isSelected: Boolean = false
) {
	fun isAvailable() = totalNum?.toIntOrNull()?.let { it > 0 } ?: false
}
