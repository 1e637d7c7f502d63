/*
 * Models the search filter choices as a closed set of variants. Eight of them carry an id, a
 * display name, a list of sale types and a count. The price variant carries only a min and a max
 * bound.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.SaleType

/**
 * Because the class is sealed, a `when` over Filter can cover every variant without an else
 * branch, and adding a variant breaks such exhaustive whens at compile time.
 */
sealed class Filter {
    /**
     * Data class equality compares all four fields, so the same id with a different count is a
     * different value.
     */
    data class CategoryFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class GenderFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class SizeFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class ColorFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class ThemeFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class BrandFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class DeliveryFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class RegionFilter(
        val id: String,
        val name: String,
        val businessUnits: List<SaleType>,
        val count: Int,
    ) : Filter()

    data class PriceFilter(val min: Int, val max: Int) : Filter()
}
