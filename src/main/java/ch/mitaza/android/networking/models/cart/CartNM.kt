/*
 * Models a cart whose items are flattened from its categories. Call onCartUpdate after setting
 * extraInfo so that remainingSeconds counts down from extraInfo's remaining seconds.
 */
package ch.mitaza.android.networking.models.cart

import java.util.Date
import java.util.concurrent.TimeUnit

data class CartNM(
	val id: String?,
	val categories: List<CartCategoryNM>?,
	var extraInfo: ExtraInfoNM?,
	val messages: MessagesNM?,
	var total: Float,
	val anchorTotal: Float,
	val totalItems: Int
) {

	val items: List<CartItemNM>
		get() =
			categories?.flatMap { category: CartCategoryNM -> category.items }
			?: mutableListOf()

	private var cartExpirationDate = Date()

	fun onCartUpdate() {
		// With no extraInfo the expiry is set to now, so remainingSeconds reads 1 until a second
		// passes.
		cartExpirationDate = Date(Date().time + TimeUnit.SECONDS.toMillis(extraInfo?.remainingSeconds ?: 0L))
	}

	val remainingSeconds: Long
		get() = Math.max(
			TimeUnit.SECONDS.convert(cartExpirationDate.time - Date().time, TimeUnit.MILLISECONDS) + 1,
			0
		)

	val totalGmm: Float
		get() =
			categories?.fold(0f) { acc, cat ->
				acc + cat.items.fold(0f) { itemAcc, item ->
					itemAcc + (item.product?.getGmm() ?: 0f)
				}
			} ?: 0f
}
