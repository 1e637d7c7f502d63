/*
 * Maps a network product to quick add-to-cart display data, multiplying both prices by the
 * quantity, so price 4.5 with quantity 3 gives 13.5.
 */
package ch.mitaza.android.presentation.quickadd

import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.presentation.dealproduct.data.ProductVariant
import ch.mitaza.android.presentation.dealproduct.data.toProductVariant

fun ProductNM.toQuickAddToCartData(
	rdMaxQuantity: Int,
	quantity: Int
): QuickAddToCartData {
	// TODO Are these mappings correct?
	return QuickAddToCartData(
		productId = id,
		imgUrl = images?.firstOrNull(),
		title = title ?: "",
		fullPrice = anchorPrice * quantity,
		discountedPrice = price * quantity,
		quantity = quantity,
		variants = if (options != null && (options.size != 1 || options[0].attributeId > 0)) {
			// Variants are built unless the product has exactly one option with attributeId zero
			// or less; an empty options list gives an empty list.
			options.map { option ->
				option.toProductVariant(rdMaxQuantity)
			}
		} else null
	)
}
