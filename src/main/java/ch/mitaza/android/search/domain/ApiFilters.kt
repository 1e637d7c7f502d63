/*
 * Holds one optional filter group for each of eight filter kinds, with each group typed to its own
 * Filter subtype.
 */
package ch.mitaza.android.search.domain

/**
 * Every field is nullable, so readers must handle a missing group; unlike AvailableFilters, it has
 * no price filter.
 */
data class ApiFilters(
    val categoryFilters: AvailableFilterGroup<Filter.CategoryFilter>?,
    val genderFilters: AvailableFilterGroup<Filter.GenderFilter>?,
    val sizeFilters: AvailableFilterGroup<Filter.SizeFilter>?,
    val colorFilters: AvailableFilterGroup<Filter.ColorFilter>?,
    val themeFilters: AvailableFilterGroup<Filter.ThemeFilter>?,
    val brandFilters: AvailableFilterGroup<Filter.BrandFilter>?,
    val deliveryFilters: AvailableFilterGroup<Filter.DeliveryFilter>?,
    val regionFilters: AvailableFilterGroup<Filter.RegionFilter>?,
)
