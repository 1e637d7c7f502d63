/*
 * Retrofit declaration that sends the token as a query parameter to v4/session and returns the
 * unparsed body.
 */
package ch.mitaza.android.networking.api

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface TokenApi {
    @Headers("Accept: application/json")
    @GET("v4/session")
    fun refreshToken(@Query("token") token: String?): Observable<ResponseBody>
}
