/*
 * Models one cart line read with Gson and derives the chosen option by matching the product id
 * against the product's options.
 */
package ch.mitaza.android.networking.models.cart

import ch.mitaza.android.networking.models.data.OptionNM
import ch.mitaza.android.networking.models.data.ProductNM
import com.google.gson.annotations.SerializedName

data class CartItemNM(
	@SerializedName("item_id") val id: Long,
	@SerializedName("product_id") val productId: Long,
	val qty: Int,
	@SerializedName("giftReceiverName", alternate = ["receiver_name"]) val giftReceiverName: String?,
	val product: ProductNM?,
)
{
	/**
	 * This is 0 when there is no product, no option matches, or the matching optionId is not
	 * positive.
	 */
	val optionId: Long
		get() =
			product?.options?.find { o -> o.id == productId && o.optionId > 0}?.optionId
		?: 0

	// Falls back to the only option when none matches the product id
	val selectedOption: OptionNM?
		get() = product?.options?.run {
			find { o -> o.id == productId } ?: singleOrNull()
		}
	}
