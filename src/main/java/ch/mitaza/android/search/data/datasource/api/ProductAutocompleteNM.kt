/*
 * Holds one product entry from an autocomplete response, built from nested network models for
 * availability, delivery, options, size, sale category and themes. Its only derived value comes
 * from the nested sale category.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.data.SaleType

/**
 * Only color, images and unavailableUntil accept null; every other property must be supplied when
 * an instance is built.
 */
data class ProductAutocompleteNM(
    val availability: AvailabilityNM,
    val availableUntil: String,
    val brand: String,
    val brandLabel: String,
    val businessUnit: SaleType,
    val category: String,
    val categoryId: Int,
    val color: List<String>?,
    val deliveryInformation: DeliveryInformationNM,
    val discount: Int,
    val displayCategory: String,
    val gender: String,
    val id: Long,
    val images: List<String>?,
    val inStock: Boolean,
    val isAccessory: Boolean,
    val isActive: Boolean,
    val margin: Double,
    val metric2: Float,
    val name: String,
    val options: List<OptionNM>,
    val price: Double,
    val anchorPrice: Double,
    val productGender: String,
    val productType: String,
    val saleCategory: SaleCategoryNM,
    val saleCategoryId: Int,
    val saleId: Int,
    val size: SizeNM,
    val themes: List<IdLabelPairNM>,
    val title: String,
    val titleSlugified: String,
    val unavailableUntil: String?
) {
    /**
     * Has no backing field and sits outside the constructor, so it is read from saleCategory on
     * each access and is left out of equals, hashCode and copy.
     */
    val queueId get() = saleCategory.queueId
}
