/*
 * Holds one product entry's display values, such as its prices and availability label as strings,
 * state flags and the amount left, together with a ProductNM. Only index can be reassigned after
 * creation.
 */
package ch.mitaza.android.presentation.customviews

import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData

data class CollectionItem (
    val id: Long,
    val imageUrls: List<String>?,
    val brand: String?,
    val title: String?,
    val fullPrice: String?,
    val discountedPrice: String?,
    val availabilityLabel: String?,
    val isAvailable: Boolean,
    val isOpensSoon : Boolean,
    val isSaleClosed : Boolean,
    val restaurantState: ProductDisplayData.RestaurantState,
    val isOutlet: Boolean,
    val amountLeft: Int,
    val isUniqueSize: Boolean,
    var index: Int,
    val product: ProductNM
)
