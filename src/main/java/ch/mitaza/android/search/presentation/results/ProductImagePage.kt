package ch.mitaza.android.search.presentation.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.google.accompanist.pager.PagerScope

// One page of the product image pager: a local resource if there is one, else the remote image.
internal class ProductImagePage(
	private val productData: ProductData
) {
	/**
	 * imageRes wins over imageUrls when both are set. If neither is set, nothing is drawn. page
	 * must be a valid index into the chosen list or indexing throws.
	 */
	@Composable
	operator fun invoke (
		scope: PagerScope,
		page: Int
	) {
		if (productData.imageRes != null) {
			Image(
				painter = painterResource(productData.imageRes[page]),
				contentDescription = "product image"
			)
		} else {
			if (productData.imageUrls != null) {
				// Only the remote image gets a fixed 180 dp height.
				AsyncImage(
					model = productData.imageUrls[page],
					contentDescription = "product image",
					modifier = Modifier.height(180.dp)
				)
			}
		}
	}
}
