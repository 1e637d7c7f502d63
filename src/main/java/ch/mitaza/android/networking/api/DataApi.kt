/*
 * Declares the Retrofit endpoints for catalogue data (categories, products, channels and reviews),
 * each requested as JSON. Retrofit builds every call from these annotations, and DataApiWrapper
 * adds the shared error hook to each result.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.data.CategoryFullNM
import ch.mitaza.android.networking.models.data.ChannelFullNM
import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.networking.models.data.reviews.ReviewsAllNM
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface DataApi {

    /**
     * A null query argument is dropped from the URL. Each list element becomes its own repeated
     * parameter, so two size types give size[]=a&size[]=b.
     */
    @GET("v2/categories/{categoryId}")
    @Headers("Accept: application/json")
    fun getCategory(
        @Path("categoryId") categoryId: Long,
        @Query("s") sort: String?,
        @Query("sd") sortDirection: String?,
        @Query("size[]") sizeTypes: List<String>?,
        @Query("brand[]") brands: List<String>?,
        @Query("facetCategories[]") category: String?,
        @Query("pageSize") pageSize: Int?,
        @Query("from") fromIndex: Int?
    ): Single<CategoryFullNM>

    /**
     * The fixed pageSize=0 query goes out on every call alongside the path id, and this variant
     * takes no filters.
     */
    @GET("v2/categories/{categoryId}?pageSize=0")
    @Headers("Accept: application/json")
    fun getCategorySaleType(@Path("categoryId") categoryId: Long) : Observable<CategoryFullNM>

    @GET("v2/products/{productId}")
    @Headers("Accept: application/json")
    fun getProduct(@Path("productId") productId: Long) : Observable<ProductNM>

    /**
     * The channel and city-channel calls differ only in the path prefix. saleSlug is left out of
     * the query when it is null.
     */
    @GET("v1.2/channels/{channel}")
    @Headers("Accept: application/json")
    fun getChannel(@Path("channel") channel: String?, @Query("selectedSale") saleSlug: String?) : Observable<ChannelFullNM>

    @GET("v1.2/channels/city/{channel}")
    @Headers("Accept: application/json")
    fun getCityChannel(@Path("channel") channel: String?, @Query("selectedSale") saleSlug: String?) : Observable<ChannelFullNM>

    @GET("v2/categories/{categoryId}/reviews")
    @Headers("Accept: application/json")
    fun getReviews(@Path("categoryId") categoryId: Long,
                   @Query("sd") sd: String?,
                   @Query("rating") rating: String?

    ) : Observable<ReviewsAllNM>
}
