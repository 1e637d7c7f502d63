/*
 * Forwards each DataApi call to the wrapped instance with the same arguments and attaches the
 * shared error hook. Failures are reported, and SSL peer failures are handled, before the
 * subscriber sees the same error.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.ChannelFullNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.networking.models.data.reviews.ReviewsAllNM
import io.reactivex.Observable
import io.reactivex.Single

class DataApiWrapper(private val dataApi: DataApi): DataApi {

    override fun getCategory(
        categoryId: Long,
        sort: String?,
        sortDirection: String?,
        sizeTypes: List<String>?,
        brands: List<String>?,
        category: String?,
        pageSize: Int?,
        fromIndex: Int?
    ): Single<CategoryFullNM> {
        // Arguments go across in declared order. Several share a type, so swapping two of them,
        // such as sort and sortDirection, would still compile but would send the wrong queries.
        return dataApi.getCategory(
            categoryId,
            sort,
            sortDirection,
            sizeTypes,
            brands,
            category,
            pageSize,
            fromIndex)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * The Observable from Retrofit emits one response and then completes, or errors once, so the
     * hook runs at most once per subscription.
     */
    override fun getCategorySaleType(categoryId: Long): Observable<CategoryFullNM> {
        return dataApi.getCategorySaleType(categoryId)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getProduct(productId: Long): Observable<ProductNM> {
        return dataApi.getProduct(productId)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getChannel(channel: String?, saleSlug: String?): Observable<ChannelFullNM> {
        return dataApi.getChannel(channel, saleSlug)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    override fun getCityChannel(channel: String?, saleSlug: String?): Observable<ChannelFullNM> {
        return dataApi.getCityChannel(channel, saleSlug)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }

    /**
     * sd and rating stay nullable and pass through as given.
     */
    override fun getReviews(categoryId: Long, sd: String?, rating: String?): Observable<ReviewsAllNM> {
        return dataApi.getReviews(categoryId, sd, rating)
            .doOnError{ checkSSLPeerUnverifiedException(it) }
    }
}
