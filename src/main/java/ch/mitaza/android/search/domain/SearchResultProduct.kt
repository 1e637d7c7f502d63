/*
 * Holds one product from a search result, with its pricing, sizes and options, availability window
 * and cart quantity. It can also carry the raw ProductResultNM it was built from.
 */
package ch.mitaza.android.search.domain

import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.data.datasource.api.AvailabilityNM
import ch.mitaza.android.search.data.datasource.api.ProductResultNM
import java.util.Date

/**
 * isUniqueSize is set once when the object is constructed, so copy() with new options computes it
 * again. An empty options list gives false, because the size check fails before options[0] is
 * read.
 */
data class SearchResultProduct(
    val id: Long,
    val images: List<String>,
    val brand: String?,
    val title: String,
    val price: Double,
    val anchorPrice: Double,
    val pricing: PricingLabel?,
    val category: String,
    val size: SizeGroup?,
    val themes: List<IdLabelPair>?,
    val regions: List<IdLabelPair>?,
    val businessUnit: SaleType,
    val qtyInCart: Int,
    val discount: Int,
    val options: List<Option>,
    val gender: String?,
    val colors: List<String>?,
    val availability: AvailabilityNM?,
    val queueId: String?,
    val availableUntil: Date?,
    val availableFrom: Date?,
    val searchNetworkModel: ProductResultNM?,
) {
    // A single option without an attribute means the product comes in one size only.
    val isUniqueSize: Boolean = options.size == 1 && options[0].attributeId == 0L
}
