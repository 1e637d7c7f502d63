/*
 * Search response that keeps product hits and sale hits in separate blocks.
 */
package ch.mitaza.android.search.data.datasource.api

data class SearchResultNM(
    val products: SearchResultProductsNM,
    val sales: SearchResultSalesNM
)
