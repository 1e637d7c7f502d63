/*
 * Converts a search-result ProductData into the networking ProductNM. The id, title, brand,
 * business unit and image URLs are copied directly. Prices, discount, product type, gender and
 * delivery days are read from the optional searchNetworkModel. categoryId is filled from saleId
 * and gmm from metric2. Both anchorPrice and fullPrice receive the anchor price, while restPrice,
 * position and the deposit flag are fixed constants.
 */
package ch.mitaza.android.search.presentation.results

import ch.mitaza.android.networking.models.LabelValueTypeNM
import ch.mitaza.android.networking.models.data.DeliveryInfoNM
import ch.mitaza.android.networking.models.data.OptionNM
import ch.mitaza.android.networking.models.data.ProductNM

/**
 * Builds a ProductNM from a search result. Fields missing from searchNetworkModel fall back to 0
 * or null. The unnamed arguments depend on ProductNM's parameter order.
 */
fun ProductData.toProductNM() =
	ProductNM(
		id = id,
		productEid = null,
		categoryId = searchNetworkModel?.saleId ?: 0,
		type = businessUnit,
		title = title,
		subtitle = null,
		shortDescription = null,
		slug = searchNetworkModel?.saleCategory?.slug,
		price = searchNetworkModel?.price?.toFloat() ?: 0f,
		anchorPrice = searchNetworkModel?.anchorPrice?.toFloat() ?: 0f,
		fullPrice = searchNetworkModel?.anchorPrice?.toFloat() ?: 0f,
		restPrice = 0F,
		depositePriceAvailable = false,
		position = 0,
		discount = searchNetworkModel?.discount ?: 0,
		gmm = searchNetworkModel?.metric2 ?: 0F,
		brand = this.brand,
		brandLabel = searchNetworkModel?.brandLabel,
		null,
		null,
		productType = searchNetworkModel?.productType,
		productGender = searchNetworkModel?.productGender,
		availability = null,
		foodDelivery = null,
		options = options.map {
				// Each option becomes an OptionNM that carries the product's id. The option's qty
				// fills two consecutive positional slots, and the last argument is a
				// default-constructed LabelValueTypeNM. For example, an option with qty 3 yields 3
				// in both slots.
				OptionNM(
					id,
					it.name,
					it.attributeId,
					it.optionId,
					it.qty,
					it.qty,
					LabelValueTypeNM()
				)
			},
		null,
		images = imageUrls,
		deliveryInformation = DeliveryInfoNM(
			message = searchNetworkModel?.deliveryInformation?.message,
			minDay = searchNetworkModel?.deliveryInformation?.minDay ?: 0,
			maxDay = searchNetworkModel?.deliveryInformation?.maxDay ?: 0,
		),
		shippingCosts = null,
		reviewsInfo = null,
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
