/*
 * Declares two Retrofit calls: one gets the FAQ as JSON, the other gets a raw body from any full
 * URL.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.FaqNM
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface MiscApi {

    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v1/faq")
    fun getFaq(): Single<FaqNM>

    @GET
    fun getHtmlString(@Url url: String): Observable<ResponseBody>
}
