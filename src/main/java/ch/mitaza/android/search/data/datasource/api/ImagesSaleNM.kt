/*
 * Holds the optional cover, default and top sale image strings of a sale.
 */
package ch.mitaza.android.search.data.datasource.api

data class ImagesSaleNM(
    val cover: String?,
    val default: String?,
    val topSale: String?,
)
