/*
 * Pairs the applied filters with the filters still available.
 */
package ch.mitaza.android.search.domain

data class Filters(
    val appliedFilters: List<Filter>,
    val availableFilters: AvailableFilters,
)
