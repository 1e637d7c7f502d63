/*
 * Describes one collection for the screen: its id, title, brand list, filter, sort and
 * age-confirmation flags, and item count. The JvmName annotations let Java callers use hasSort()
 * rather than getHasSort().
 */
package ch.mitaza.android.presentation.collection.main.data

data class CollectionInfoData(
    val id: String,
    val title: String?,
    val brands: List<String>?,
    @get:JvmName("hasSizeFilters")
    val hasSizeFilters: Boolean,
    @get:JvmName("hasBrandFilters")
    val hasBrandFilters: Boolean,
    @get:JvmName("hasFilters")
    val hasFilters: Boolean,
    @get:JvmName("hasSort")
    val hasSort: Boolean,
    val numberOfItems: Int,
    private val isFilterApplied: Boolean,
    val isAgeConfirmationRequired: Boolean
)
