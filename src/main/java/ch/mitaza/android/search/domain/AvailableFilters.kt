/*
 * Gathers the same eight optional filter groups as ApiFilters, plus one optional price filter that
 * is held on its own rather than inside a group.
 */
package ch.mitaza.android.search.domain

/**
 * Any field, including priceFilter, may be null and must be checked before use.
 */
data class AvailableFilters(
    val categoryFilters: AvailableFilterGroup<Filter.CategoryFilter>?,
    val genderFilters: AvailableFilterGroup<Filter.GenderFilter>?,
    val sizeFilters: AvailableFilterGroup<Filter.SizeFilter>?,
    val colorFilters: AvailableFilterGroup<Filter.ColorFilter>?,
    val themeFilters: AvailableFilterGroup<Filter.ThemeFilter>?,
    val brandFilters: AvailableFilterGroup<Filter.BrandFilter>?,
    val deliveryFilters: AvailableFilterGroup<Filter.DeliveryFilter>?,
    val regionFilters: AvailableFilterGroup<Filter.RegionFilter>?,
    val priceFilter: Filter.PriceFilter?,
)
