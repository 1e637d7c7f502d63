/*
 * Wraps a category payload that Gson deserializes. Getters read the nested category block and fall
 * back to null or to defaults when it is absent. Products, filters, facets, sorting and stats stay
 * mutable top-level fields. Brand and size filters can be replaced after parsing, and the filter
 * holder is created on first use. The slug getter appends the path of the first selected facet,
 * found depth-first, to the category slug.
 */
package ch.mitaza.android.networking.models.data

import ch.mitaza.android.networking.models.data.reviews.ReviewsInfoNM
import ch.mitaza.android.networking.models.filtersort.FacetNM
import ch.mitaza.android.networking.models.filtersort.FilterNM
import ch.mitaza.android.networking.models.filtersort.SortingNM
import ch.mitaza.android.networking.models.search.StatsNM
import com.google.gson.annotations.SerializedName

data class CategoryFullNM(
    private val category: CategoryInfoNM? = null,

    @SerializedName(value = "products", alternate = ["items"])
    var products: List<ProductNM>? = null,

    var filters: CategoryFilterNM? = null,

    var facetCategories: List<FacetNM>? = null,

    var sorting: List<SortingNM>? = null,

    var stats: StatsNM? = null,

    val relatedItems: List<RelatedDealNM>? = null
) : CategoryNM {
    /**
     * Returns -1 when the category block is missing or has no id.
     */
    val id: Long
        get() = category?.id ?: -1

    val title: String?
        get() = category?.title

    val subtitle: String?
        get() = category?.subtitle

    val availableUntil: String?
        get() = category?.availableUntil

    /**
     * Joins free tags with commas, so ["a","b"] gives "a,b". An empty tag list yields null rather
     * than an empty string, because only the trailing comma is removed when the builder is
     * non-empty.
     */
    val tag: String?
        get() = category?.freeTags?.let { fTags ->
            val stringBuilder = StringBuilder()
            fTags.forEach { stringBuilder.append(it).append(",") }
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.deleteCharAt(stringBuilder.lastIndex)
                stringBuilder.toString()
            } else {
                null
            }
        }

    val reviewsInfo: ReviewsInfoNM?
        get() = category?.reviewsInfo

    val description: String?
        get() = category?.description

    val saleType: SaleType?
        get() = category?.saleType

    val isFreeDeal: Boolean
        get() = category?.freeDeal ?: false

    val isBestPriceGuaranteed: Boolean
        get() = category?.myBestPriceGuarantee ?: false

    val isNoStress: Boolean
        get() = category?.isNoStress ?: false

    val brands: List<String>?
        get() = category?.brands

    val addToCartLabel: String?
        get() = category?.addToCartLabel

    val queueId: String?
        get() = category?.queueId

    val brandFilters: FilterNM?
        get() = filters?.brands

    val sizeFilters: FilterNM?
        get() = filters?.sizes

    /**
     * When no filters were parsed, this creates the holder with sizes left null. Otherwise it
     * replaces only brands and leaves the existing sizes untouched.
     */
    fun setBrandFilters(brands: FilterNM?) {
        if (filters == null) {
            filters = CategoryFilterNM(null, brands)
        } else {
            filters!!.brands = brands
        }
    }

    /**
     * Mirrors setBrandFilters: it creates the holder with brands null, or replaces only sizes.
     */
    fun setSizeFilters(sizes: FilterNM?) {
        if (filters == null) {
            filters = CategoryFilterNM(sizes, null)
        } else {
            filters!!.sizes = sizes
        }
    }

    /**
     * Falls back to the first product when no id matches. The result is null only when products is
     * null or empty.
     */
    fun getProductWithId(productId: Long): ProductNM? =
        products?.find { it.id == productId } ?: products?.firstOrNull()

    val foodDelivery: FoodDeliveryNM?
        get() = category?.foodDelivery

    val minimumBasketAmount: Double
        get() = category?.minimumBasketAmount ?: 0.0

    /**
     * A category slug "shoes" with the selected facet path "men/sneakers" gives
     * "shoes/men/sneakers". With no selected facet or a blank path, the result is just "shoes".
     * The result is null when the category slug is null.
     */
    val slug: String?
        get() = category?.slug?.let { "$it${facetCategories?.buildFacetSlug()?.let { filterSlug -> if (filterSlug.isNotBlank()) "/$filterSlug" else "" } ?: ""}"
        }

    // Depth-first search for the first selected facet, joining the slugs along its path with "/"
    private fun List<FacetNM>.buildFacetSlug(accumulatedSlug: String? = null): String? {
        for (facetNm in this) {
            if (facetNm.selected) {
                // A selected facet ends the search, so its own children are never examined.
                return if (accumulatedSlug.isNullOrBlank()) facetNm.slug else "$accumulatedSlug/${facetNm.slug}"
            }
            val facetCategoryChildren = facetNm.children
            if (facetCategoryChildren != null) {
                // Recurses with the prefix extended by this facet, for example "men" and then
                // "men/sneakers". A null result means that subtree has no selection, so the loop
                // continues with the next sibling.
                val childSlug = facetCategoryChildren.buildFacetSlug(if (accumulatedSlug.isNullOrBlank()) facetNm.slug else "$accumulatedSlug/${facetNm.slug}")
                if (childSlug != null) {
                    return childSlug
                }
            }
        }

        return null
    }

    data class CategoryFilterNM(
        var sizes: FilterNM?,

        var brands: FilterNM?
    )

    data class CategoryInfoNM(
        val id: Long? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val description: String? = null,
        val availableUntil: String? = null,
        val reviewsInfo: ReviewsInfoNM? = null,
        val saleType: SaleType? = null,
        val freeTags: List<String>? = null,
        val brands: List<String>? = null,
        val addToCartLabel: String? = null,
        val queueId: String? = null,
        val foodDelivery: FoodDeliveryNM? = null,
        val freeDeal: Boolean = false,
        val myBestPriceGuarantee: Boolean = false,
        val minimumBasketAmount: Double,

        @SerializedName("categorynameSlugified")
        val slug: String? = null,

        @SerializedName(value = "isNoStress", alternate = ["stressFreeGuaranteed"])
        val isNoStress: Boolean = false
    )
}
