/*
 * Maps the network models of a search response into domain types: filter groups, result products,
 * result sales and autocomplete suggestions. Where the code gives a fallback, a missing value
 * becomes "N/A", an empty string, the value's id, 0 or an empty list, so the domain objects get
 * non-null values. Product results also read the passed cart to fill in the quantity already in
 * the cart. Each function reads only its receiver and arguments and builds one new domain object.
 */
package ch.mitaza.android.search.data.datasource.api

import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.quantityForProduct
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.domain.ApiFilters
import ch.mitaza.android.search.domain.AvailableFilterGroup
import ch.mitaza.android.search.domain.Filter
import ch.mitaza.android.search.domain.IdLabelPair
import ch.mitaza.android.search.domain.Option
import ch.mitaza.android.search.domain.PricingLabel
import ch.mitaza.android.search.domain.SearchResultProduct
import ch.mitaza.android.search.domain.SearchResultSale
import ch.mitaza.android.search.domain.SearchSuggestionProduct
import ch.mitaza.android.search.domain.SearchSuggestionSale
import ch.mitaza.android.search.domain.SizeGroup
import ch.mitaza.android.util.TimeUtils

/**
 * Each of the eight nullable filter kinds maps to null when it is absent. When present, it becomes
 * an AvailableFilterGroup built only from its first group entry, so any later group entries are
 * dropped. A present filter must therefore carry at least one group, because index 0 is read
 * without a check. A value whose label is null is named by its id: id "xl" with no label gives
 * name "xl". Business units come from the parent filter, so every value in one group gets the same
 * list.
 */
internal fun FiltersNM.toApiFilters(): ApiFilters {
    // The eight blocks differ only in the Filter subtype they construct. A change to the mapping
    // rule has to be repeated in every block, or the filter kinds will start to behave
    // differently.
    return ApiFilters(
        categoryFilters = categories?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.CategoryFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        genderFilters = genders?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.GenderFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        sizeFilters = sizes?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.SizeFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        colorFilters = colors?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.ColorFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        themeFilters = themes?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.ThemeFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        brandFilters = brands?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.BrandFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        deliveryFilters = deliveries?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.DeliveryFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
        regionFilters = regions?.let { nm ->
            AvailableFilterGroup(
                id = nm.id,
                label = nm.label ?: "N/A",
                filters = nm.groups[0].values.map { value ->
                    Filter.RegionFilter(
                        id = value.id,
                        name = value.label ?: value.id,
                        businessUnits = nm.filterBusinessUnit ?: emptyList(),
                        count = value.count,
                    )
                }
            )
        },
    )
}

/**
 * The domain id depends on the business unit. A PRODUCT keeps its own id, and any other unit uses
 * saleId instead. For example, a PRODUCT with id 42 gets id 42, while a non-product result gets
 * its saleId. The cart quantity is still looked up by this.id, not by the chosen id. A
 * PricingLabel is created even when both pricing fields are null. A missing display category
 * becomes "N/A".
 */
internal fun ProductResultNM.toSearchResultProduct(cartNM: CartNM): SearchResultProduct {
    // The result keeps the whole network model in searchNetworkModel. Both availableUntil and
    // availableFrom are converted by the same TimeUtils.availableUntilStringToDate call.
    return SearchResultProduct(
        id = if (businessUnit == SaleType.PRODUCT) id else saleId,
        images = images ?: emptyList(),
        brand = brandLabel,
        title = title,
        price = price,
        anchorPrice = anchorPrice,
        pricing = PricingLabel(saleCategory.pricing?.label, saleCategory.pricing?.value),
        category = this.displayCategory ?: "N/A",
        size = this.size?.let { nm -> SizeGroup(nm.label, nm.values) },
        themes = this.themes.map { IdLabelPair(id = it.id, label = it.label) },
        regions = this.regions?.let { nm -> nm.map { item -> IdLabelPair(id = item.id, label = item.label) } },
        businessUnit = this.businessUnit,
        qtyInCart = cartNM.quantityForProduct(this.id),
        discount = this.discount,
        options = this.options.map {
            // When an option's attribute id or option id is null, it becomes 0, so 0 in Option
            // stands for a missing id.
            Option(
                name = it.name,
                attributeId = it.attributeId?.toLong() ?: 0,
                optionId = it.optionId?.toLong() ?: 0,
                qty = it.qty
            )
        },
        gender = this.productGender,
        colors = this.color,
        availability = this.availability,
        queueId = this.queueId,
        availableUntil = TimeUtils.availableUntilStringToDate(this.availableUntil),
        availableFrom = TimeUtils.availableUntilStringToDate(this.availableFrom),
        searchNetworkModel = this,
    )
}

/**
 * The image is the cover, or an empty string when images or the cover is null. A pricing label is
 * built only when both label and value are non-null. If the label is present but the value is
 * null, pricingLabel is null. This is unlike the product mapping, which always creates a
 * PricingLabel.
 */
internal fun SaleResultNM.toSearchResultSale(): SearchResultSale {
    return SearchResultSale(
        id = id,
        image = images?.cover ?: "",
        title = title,
        subTitle = subtitle,
        pricingLabel = pricing.label?.let { nnLabel -> pricing.value?.let { nnPVal -> PricingLabel(nnLabel, nnPVal) } },
        availableUntil = availableUntil,
        extraInfo = extraInfo,
        businessUnit = saleType,
        slug = slug,
        queueId = queueId,
        jumpToUrl = jumpToUrl,
    )
}

/**
 * A PRODUCT suggestion keeps its own id. Any other business unit uses saleCategoryId, converted to
 * Long. The image is the first entry of images, or an empty string when the list is null or empty.
 */
internal fun ProductAutocompleteNM.toSearchSuggestionProduct(): SearchSuggestionProduct {
    return SearchSuggestionProduct(
        id = if (this.businessUnit == SaleType.PRODUCT) id else this.saleCategoryId.toLong(),
        image = images?.let { if (it.isNotEmpty()) it[0] else "" } ?: "",
        brand = brand,
        title = title,
        price = price,
        anchorPrice = anchorPrice,
        saleType = businessUnit,
        queueId = queueId,
    )
}

/**
 * This uses the same pricing rule as sale results: the label is null unless both the pricing label
 * and the pricing value are present. The image falls back to an empty string when images or the
 * cover is null.
 */
internal fun SaleAutocompleteNM.toSearchSuggestionSale(): SearchSuggestionSale {
    return SearchSuggestionSale(
        id = id,
        image = images?.cover ?: "",
        title = title,
        pricing = pricing.label?.let { nnLabel -> pricing.value?.let { nnValue -> PricingLabel(nnLabel, nnValue) } },
        saleType = saleType,
        queueId = queueId,
    )
}
