/*
 * Retrofit declarations of three POST calls to the same path interests/{code}. The calls differ
 * only in which optional query parameters go along with the required domain. Each returns a
 * Completable, so callers learn only whether the call succeeded.
 */
package ch.mitaza.android.networking.synapse

import io.reactivex.Completable

import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Synapse, the interest tracking service: each call records one interest of the user.
 */
interface SynapseApi {

    /**
     * Sends the collection and brand ids; Retrofit leaves out any query parameter whose value is
     * null.
     */
    @POST("interests/{code}")
    fun notifyCollectionBrandInterest(
            @Path("code") code: String,
            @Query("domain") domainId: String,
            @Query("collection") collectionId: String?,
            @Query("brand") brandId: String?
    ): Completable

    /**
     * Same path, with the product id in place of the collection.
     */
    @POST("interests/{code}")
    fun notifyProductBrandInterest(
            @Path("code") code: String,
            @Query("domain") domainId: String,
            @Query("product") productId: String?,
            @Query("brand") brandId: String?
    ): Completable

    /**
     * Adds the user and interest ids; either may be null and is then not sent.
     */
    @POST("interests/{code}")
    fun notifyProductInterest(
            @Path("code") code: String,
            @Query("domain") domainId: String,
            @Query("product") productId: String?,
            @Query("user") userId: String?,
            @Query("interest") interestId: String?
    ): Completable
}
