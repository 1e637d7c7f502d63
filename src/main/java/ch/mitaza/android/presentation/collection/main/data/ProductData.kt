/*
 * Holds one row of a collection list, which is either a header carrying shipping and restaurant
 * details or a regular product row. The companion factory create fills collectionItem and
 * productNM, and createHeader sets type to HEADER and fills headerData. Equality and hashing
 * depend on id alone.
 */
package ch.mitaza.android.presentation.collection.main.data

import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.presentation.customviews.CollectionItem
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData

class ProductData {

    /**
     * Stays REGULAR unless createHeader switches it, so a row built with the bare constructor
     * counts as a regular row.
     */
    var type = Type.REGULAR
        private set

    /**
     * Set only by create; stays null on header rows.
     */
    var productNM: ProductNM? = null
        private set

    /**
     * Set only by createHeader; stays null on regular rows.
     */
    var headerData: HeaderData? = null
        private set

    /**
     * Unlike the other properties, this has a public setter, so callers outside the class can
     * replace the row's view model.
     */
    var collectionItem: CollectionItem? = null

    /**
     * createHeader never assigns this, so every header row keeps id 0.
     */
    private var id: Long = 0
    private var productIndex: Int = 0

    enum class Type {
        HEADER, REGULAR
    }

    data class HeaderData(
        val categoryId: Long,
        val freeShippingMessage: String?,
        val freeShippingDisclaimer: String?,
        val shippingTimeLabel: String?,
        val shippingTimeMessage: String?,
        val minOrder: Double,
        val restaurantState: ProductDisplayData.RestaurantState?,
        val restaurantClosedTitle: String?,
        val restaurantClosedSubtitle: String?
    )

    /**
     * Compares class and id only; type, headerData and collectionItem are ignored, so two header
     * rows (both id 0) are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ProductData

        return id == other.id
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits by XORing its high half into the low half. For example,
        // id 0x1_0000_0002 gives 0x1_0000_0003 after the XOR with 1, and toInt keeps 3.
        return (id xor (id ushr 32)).toInt()
    }

    companion object {
        fun create(
            id: Long,
            brand: String?,
            title: String?,
            anchorPrice: String?,
            price: String?,
            picUrls: List<String>?,
            restrictionReason: String?,
            respectRatio: Boolean,
            restaurantState: ProductDisplayData.RestaurantState,
            isUniqueItem: Boolean,
            isOutlet: Boolean,
            amountLeft: Int,
            index: Int,
            product: ProductNM
        ): ProductData {
            // apply runs inside the class, which lets it assign the properties whose setters are
            // private.
            return ProductData().apply {
                this.id = id
                this.type = Type.REGULAR
                // Row flags such as opensSoon and saleCLosed are read from product once, here,
                // not on each later access.
                this.collectionItem = CollectionItem(
                    id = id,
                    imageUrls = picUrls,
                    brand = brand,
                    title = title,
                    fullPrice = anchorPrice,
                    discountedPrice = price,
                    availabilityLabel = restrictionReason,
                    isAvailable = respectRatio,
                    isOpensSoon = product.isOpensSoon(),
                    isSaleClosed = product.isSaleClosed(),
                    restaurantState = restaurantState,
                    isOutlet = isOutlet,
                    amountLeft = amountLeft,
                    isUniqueSize = isUniqueItem,
                    index = index,
                    product = product
                )
                // This is the same product object that was handed to CollectionItem above.
                this.productNM = product
                this.productIndex = index
            }
        }

        fun createHeader(
            categoryId: Long,
            freeShippingMessage: String?,
            freeShippingDisclaimer: String?,
            shippingTimeLabel: String?,
            shippingTimeMessage: String?,
            minOrder: Double,
            restaurantState: ProductDisplayData.RestaurantState?,
            restaurantClosedTitle: String?,
            restaurantClosedSubtitle: String?
        ): ProductData {
            // No id is set here, so the header row is equal to any other row with id 0.
            return ProductData().apply {
                this.type = Type.HEADER
                this.headerData = HeaderData(
                    categoryId = categoryId,
                    freeShippingMessage = freeShippingMessage,
                    freeShippingDisclaimer = freeShippingDisclaimer,
                    shippingTimeLabel = shippingTimeLabel,
                    shippingTimeMessage = shippingTimeMessage,
                    minOrder = minOrder,
                    restaurantState = restaurantState,
                    restaurantClosedTitle = restaurantClosedTitle,
                    restaurantClosedSubtitle = restaurantClosedSubtitle
                )
            }
        }
    }
}
