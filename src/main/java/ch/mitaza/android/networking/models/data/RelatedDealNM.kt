/*
 * Gson-filled model of a related deal whose price and category id arrive as strings and are
 * converted on read, while the formatted price texts come from a nested object.
 */
package ch.mitaza.android.networking.models.data

import ch.mitaza.android.networking.models.ImagesNM

import com.google.gson.annotations.SerializedName

class RelatedDealNM {
	private var images: ImagesNM? = null
	private var formatted: Formatted? = null
	var title: String? = null
		private set

    /**
     * A missing price gives 0, and a non-numeric string throws NumberFormatException.
     */
    val price: Float
		get() = rawPrice?.toFloat() ?: 0f

    @SerializedName("price")
    private var rawPrice: String? = null

	val fullPrice: String?
		get() = formatted?.fullPrice

	val priceValue: String?
		get() = formatted?.priceValue

	val priceLabel: String?
		get() = formatted?.priceLabel

	val categoryId: Long
		get() = rawCategoryId?.toLong() ?: 0L

    @SerializedName("categoryId")
    private var rawCategoryId: String? = null

    /**
     * Throws NullPointerException when no images object was set.
     */
    val image: String
		get() = images!!.cover

	var type: SaleType? = null
		private set
}
