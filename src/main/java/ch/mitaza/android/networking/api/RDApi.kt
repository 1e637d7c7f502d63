/*
 * Retrofit declaration for fetching reference data as JSON.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.ReferenceDataNM

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface RDApi {
    @Headers("Accept: application/json")
    @GET("v2/reference-data/?platform=android")
    fun getReferenceData(@Query("version") version: String?, @Query("tablet") tablet: Boolean): Observable<ReferenceDataNM>
}
