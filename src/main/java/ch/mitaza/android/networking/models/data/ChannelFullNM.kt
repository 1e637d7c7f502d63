/*
 * Holds a channel with its categories and filter facets, and its JSON may use the items or
 * facetCategories keys instead.
 */
package ch.mitaza.android.networking.models.data

import ch.mitaza.android.networking.models.filtersort.FacetNM

import com.google.gson.annotations.SerializedName

data class ChannelFullNM(
        override val id: String,
        override val code: String,
        override val name: String?,
        @SerializedName(value = "categories", alternate = ["items"])
        var categories: List<CategoryLightNM>?,

        val showFacets: Boolean = false,
        @SerializedName(value = "facets", alternate = ["facetCategories"])
        val facets: List<FacetNM>?,

        var slug: String? = null
) : ChannelNM {
        /**
         * Properties declared in the body are left out of the data class's equals, hashCode, copy
         * and toString.
         */
        var showFreeShipping: Boolean = false
        override var type: String? = null
}
