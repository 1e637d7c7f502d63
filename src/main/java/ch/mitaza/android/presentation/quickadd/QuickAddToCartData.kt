/*
 * Holds what the quick add-to-cart screen shows: product id, image, title, prices, quantity and
 * variants.
 */
package ch.mitaza.android.presentation.quickadd

import ch.mitaza.android.presentation.dealproduct.data.ProductVariant

data class QuickAddToCartData(
	val productId: Long,
	val imgUrl: String?,
	val title: String,
	val fullPrice: Float,
	val discountedPrice: Float,
	val quantity: Int,
	val variants: List<ProductVariant>?
)
