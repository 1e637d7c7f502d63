/*
 * Collects e-commerce product fields through chained setters, each storing one value and returning
 * the same instance, then converts them into a Google Analytics Product with toProduct. Unset text
 * fields stay null and unset numbers keep -1, and toProduct copies only fields that are non-null
 * or non-negative. Equality and hashing cover id, name, category, brand, variant, price, position
 * and both custom maps, while listName and quantity take no part in either. Each map keeps only
 * the last value given for an index.
 */
package ch.mitaza.android.analytics

import android.annotation.SuppressLint
import com.google.android.gms.analytics.ecommerce.Product

/**
 * Represents a product.
 */
class GoogleAnalyticsProduct @SuppressLint("UseSparseArrays") constructor() {

    /**
     * Represents custom metric indices to values for this product.
     */
    private val customMetrics = HashMap<Int, Int>()

    /**
     * Represents custom dimension indices to values for this product.
     */
    private val customDimensions = HashMap<Int, String?>()

    /**
     * The unique value that represents the product.
     */
    var id: String? = null
        /**
         * Readable from outside, but assigned only inside the class through setId.
         */
        private set

    /**
     * The name of the list to which the impression refers.
     */
    var listName: String? = null
        /**
         * Assigned only through setListName and never passed into the Product built by toProduct.
         */
        private set

    /**
     * The name of the product.
     */
    private var name: String? = null

    /**
     * The category to which the product belongs.
     */
    private var category: String? = null

    /**
     * The brand associated with the product.
     */
    private var brand: String? = null

    /**
     * The variant of the product.
     */
    private var variant: String? = null

    /**
     * The price of the product, or -1 if no price was set.
     */
    private var price: Float = -1.0f

    /**
     * The position of the product in a list or collection, or -1 if no position was set.
     */
    private var position: Int = -1

    /**
     * The quantity of the product, or -1 if no value was set.
     */
    private var quantity: Int = -1

    /**
     * Returns false at the first differing field, and the exact runtime class must match, so a
     * subclass instance never equals a base instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val product = other as GoogleAnalyticsProduct

        // Float.compare treats two NaN prices as equal and tells -0.0 apart from 0.0, unlike the
        // == operator on floats.
        if (java.lang.Float.compare(product.price, price) != 0) return false
        if (position != product.position) return false
        // Each of these null-aware checks counts two nulls as equal and a null against a non-null
        // as different.
        if (if (id != null) id != product.id else product.id != null) return false
        if (if (name != null) name != product.name else product.name != null)
            return false
        if (if (category != null)
                category != product.category
            else
                product.category != null)
            return false
        if (if (brand != null) brand != product.brand else product.brand != null)
            return false
        if (if (variant != null)
                variant != product.variant
            else
                product.variant != null)
            return false
        // The maps are compared by content, so products with the same index-to-value pairs match
        // whatever order they were set in.
        return if (customMetrics != product.customMetrics) false else customDimensions == product.customDimensions
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with the multiply-by-31 scheme, so equal products get
        // equal hashes.
        var result = if (id != null) id!!.hashCode() else 0
        result = 31 * result + (if (name != null) name!!.hashCode() else 0)
        result = 31 * result + (if (category != null) category!!.hashCode() else 0)
        result = 31 * result + (if (brand != null) brand!!.hashCode() else 0)
        result = 31 * result + (if (variant != null) variant!!.hashCode() else 0)
        // A price of 0.0 or -0.0 adds 0, and any other price adds its raw float bits, including
        // the -1 default.
        result = 31 * result + if (price != 0f) java.lang.Float.floatToIntBits(price) else 0
        result = 31 * result + position
        result = 31 * result + customMetrics.hashCode()
        result = 31 * result + customDimensions.hashCode()
        return result
    }

    fun setBrand(brand: String?): GoogleAnalyticsProduct {
        this.brand = brand
        return this
    }

    fun setCategory(category: String?): GoogleAnalyticsProduct {
        this.category = category
        return this
    }

    fun setCustomDimension(
        index: Int, value: String?): GoogleAnalyticsProduct {
        // Setting an index again replaces the earlier value, and a null value is kept here but
        // sent as an empty string by toProduct.
        customDimensions[index] = value
        return this
    }

    fun setCustomMetric(index: Int, value: Int): GoogleAnalyticsProduct {
        // Setting an index again replaces the earlier value.
        customMetrics[index] = value
        return this
    }

    fun setId(id: String?): GoogleAnalyticsProduct {
        this.id = id
        return this
    }

    fun setListName(listName: String?): GoogleAnalyticsProduct {
        this.listName = listName
        return this
    }

    fun setName(name: String?): GoogleAnalyticsProduct {
        this.name = name
        return this
    }

    fun setPosition(position: Int): GoogleAnalyticsProduct {
        this.position = position
        return this
    }

    fun setPrice(price: Float): GoogleAnalyticsProduct {
        this.price = price
        return this
    }

    fun setQuantity(quantity: Int): GoogleAnalyticsProduct {
        this.quantity = quantity
        return this
    }

    /**
     * Builds a fresh Product on each call and leaves this builder unchanged, so it can be
     * converted again.
     */
    fun toProduct(): Product {
        val product = Product()

        id?.let { product.setId(it) }

        name?.let { product.setName(it) }

        category?.let { product.setCategory(it) }

        brand?.let { product.setBrand(it) }

        variant?.let { product.setVariant(it) }

        // Skips the -1 default, any other negative price and NaN; for example setPrice(9.5f) is
        // sent as 9.5.
        if (price >= 0) {
            product.setPrice(price.toDouble())
        }

        // Position and quantity follow the same rule: 0 is sent, -1 is not.
        if (position >= 0) {
            product.setPosition(position)
        }

        if (quantity >= 0) {
            product.setQuantity(quantity)
        }

        // Map iteration order decides the order of these calls, and each index is set once.
        for ((key, value) in customMetrics) {
            product.setCustomMetric(key, value)
        }

        for ((key, value) in customDimensions) {
            product.setCustomDimension(key, value ?: "")
        }

        return product
    }

    /**
     * Prints price, position and the maps as stored, including -1 defaults, and leaves out
     * listName and quantity.
     */
    override fun toString(): String {
        return "GoogleAnalyticsProduct{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", category='" + category + '\''.toString() +
                ", brand='" + brand + '\''.toString() +
                ", variant='" + variant + '\''.toString() +
                ", price=" + price +
                ", position=" + position +
                ", customMetrics=" + customMetrics +
                ", customDimensions=" + customDimensions +
                '}'.toString()
    }

}
