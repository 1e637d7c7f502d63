/*
 * Retrofit declaration of one GET request that returns the order PDF as an unparsed response body.
 */
package ch.mitaza.android.networking.api

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path

interface PdfDownloadApi {

    @GET("v2/user/order_pdf/{orderId}")
    fun getOrderPdf(@Path("orderId") orderId: String?): Single<ResponseBody>
}
