/*
 * Holds the query parameters for one category's product listing and a cached category that later
 * responses are merged into. Changing sort, facet, size or brand filters clears that cache, so the
 * next response starts it anew. Setting the facet also clears the size and brand filters.
 */
package ch.mitaza.android.presentation.collection.main.viewmodel

import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.ProductNM
import timber.log.Timber

class CollectionState(val categoryId: Long) {

    var sortCriteria: String? = null
        private set

    var sortDirection: String? = null
        private set

    // Changing the facet resets size and brand filters
    var facetFilter: String? = null
        set(value) {
            cachedCategory = null
            sizeFilters = null
            brandFilters = null
            field = value
        }

    val shareCategoryId: Long
        get() = try {
            // Example: facet "42" gives 42, a null facet gives categoryId, and a non-numeric facet
            // logs the error and falls back to categoryId.
            facetFilter?.let { java.lang.Long.parseLong(it) } ?: categoryId
        } catch (e: NumberFormatException) {
            Timber.e(e)
            categoryId
        }

    var sizeFilters: List<String>? = null
        set(value) {
            cachedCategory = null
            field = value
        }

    var brandFilters: List<String>? = null
        set(value) {
            cachedCategory = null
            field = value
        }

    private var cachedCategory: CategoryFullNM? = null

    fun updateWithCategory(categoryFullNM: CategoryFullNM): CollectionState {
        // The first response becomes the cache object itself, so later merges change that same
        // instance.
        if (cachedCategory == null) {
            cachedCategory = categoryFullNM
        } else {
            // Merge the products of the cached and the new category, take the rest from the new one
            val set = LinkedHashSet<ProductNM>()
            cachedCategory?.products?.let {
                set.addAll(it)
            }
            categoryFullNM.products?.let {
                set.addAll(it)
            }
            cachedCategory!!.products = ArrayList(set)

            // Facets, filters, sorting and stats always come from the latest response; only
            // products accumulate.
            cachedCategory!!.facetCategories = categoryFullNM.facetCategories
            cachedCategory!!.setSizeFilters(categoryFullNM.sizeFilters)
            cachedCategory!!.setBrandFilters(categoryFullNM.brandFilters)
            cachedCategory!!.sorting = categoryFullNM.sorting
            cachedCategory!!.stats = categoryFullNM.stats
        }
        return this
    }

    fun setSort(sortCriteria: String?, sortDirection: String?) {
        cachedCategory = null

        this.sortCriteria = sortCriteria
        this.sortDirection = sortDirection
    }
}
