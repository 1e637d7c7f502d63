package ch.mitaza.android.search.data.datasource.api

/**
 * NM models for the search response
 */
data class FiltersNM(
    val sizes: FilterNM?,
    val themes: FilterNM?,
    val deliveries: FilterNM?,
    val brands: FilterNM?,
    val colors: FilterNM?,
    val genders: FilterNM?,
    val categories: FilterNM?,
    val regions: FilterNM?,
)
