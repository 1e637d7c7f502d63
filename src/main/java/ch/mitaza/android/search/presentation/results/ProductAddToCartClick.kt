/*
 * Turns an optional add-to-cart callback into a click action for one product; a null callback does
 * nothing.
 */
package ch.mitaza.android.search.presentation.results

private class ProductAddToCartClick(
	private val onAddToCartClick: ((ProductData) -> Unit)?,
	private val productData: ProductData
) : ()->Unit {
	override fun invoke() {
		onAddToCartClick?.invoke(productData)
	}
}
