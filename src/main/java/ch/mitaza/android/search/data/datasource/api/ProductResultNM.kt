/*
 * Holds one product entry from the search data source as an immutable data class, with nullable
 * properties where a value may be absent. Its one derived member reads the queue identifier from
 * the nested sale category.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.data.SaleType

data class ProductResultNM(
    val id: Long,
    val availableUntil: String?,
    val availableFrom: String?,
    val brand: String,
    val brandLabel: String,
    val businessUnit: SaleType,
    val discount: Int,
    val displayCategory: String?,
    val images: List<String>?,
    val options: List<OptionNM>,
    val isActive: Boolean,
    val anchorPrice: Double,
    val price: Double,
    val productGender: String?,
    val productType: String?,
    val availability: AvailabilityNM,
    val categoryId: Long,
    val color: List<String>?,
    val deliveryInformation: DeliveryInformationNM,
    val metric2: Float,
    val name: String,
    val saleCategory: SaleCategoryNM,
    val saleId: Long,
    val size: SizeNM?,
    val themes: List<IdLabelPairNM>,
    val regions: List<IdLabelPairNM>?,
    val title: String,
    val titleSlugified: String?,
    val unavailableUntil: String?,
) {
    /**
     * Computed on every read rather than stored, so the generated equals, hashCode, copy and
     * toString ignore it; it is null whenever saleCategory.queueId is null.
     */
    val queueId: String?
        get() = saleCategory.queueId
}
