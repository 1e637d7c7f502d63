package ch.mitaza.android.search.presentation.results

import ch.mitaza.android.networking.models.LabelValueTypeNM
import ch.mitaza.android.networking.models.data.DeliveryInfoNM
import ch.mitaza.android.networking.models.data.OptionNM
import ch.mitaza.android.networking.models.data.ProductNM

/**
 * Builds a ProductNM from a search result. Fields missing from searchNetworkModel fall back to 0
 * or null, and stock is fixed at not out of stock with quantity 0. The unnamed arguments depend on
 * ProductNM's parameter order.
 */
fun ProductData.toProductNM() =
	ProductNM(
		id = id,
		colorNetworkModel = null,
		saleId = searchNetworkModel?.saleId ?: 0,
		buId = businessUnit,
		name = title,
		description = null,
		gtmLabel = null,
		categorySlug = searchNetworkModel?.saleCategory?.slug,
		recommendedRetailPrice = searchNetworkModel?.price?.toFloat() ?: 0f,
		price = searchNetworkModel?.anchorPrice?.toFloat() ?: 0f,
		dealPrice = searchNetworkModel?.anchorPrice?.toFloat() ?: 0f,
		vatAmount = 0F,
		outOfStock = false,
		availableQuantity = 0,
		discount = searchNetworkModel?.discount ?: 0,
		itemWeight = searchNetworkModel?.metric2 ?: 0F,
		brand = this.brand,
		brandSlug = searchNetworkModel?.brandLabel,
		null,
		null,
		productType = searchNetworkModel?.productType,
		productGender = searchNetworkModel?.productGender,
		ean = null,
		sku = null,
		articles = options.map {
				// One article per option, all tagged with this product's id. Empty options gives
				// an empty list.
				OptionNM(
					productId = id,
					name = it.name,
					articleId = it.attributeId,
					remoteArticleStockId = it.optionId,
					brandArticleId = it.qty,
					defaultQuantity = it.qty,
					additionalData = LabelValueTypeNM()
				)
			},
		null,
		networkImageUrls = imageUrls,
		deliveryInfo = DeliveryInfoNM(
			message = searchNetworkModel?.deliveryInformation?.message,
			minDeliveryDays = searchNetworkModel?.deliveryInformation?.minDay ?: 0,
			maxDeliveryDays = searchNetworkModel?.deliveryInformation?.maxDay ?: 0,
		),
		dealPriceValidUntil = null,
		valuationPrice = null,
		null,
		null,
		null,
		false,
		false,
		null,
		false,
		0.0,
		null,
		null,
	)
