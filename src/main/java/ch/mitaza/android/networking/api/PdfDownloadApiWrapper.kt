/*
 * Forwards getOrderPdf to the wrapped PdfDownloadApi; any error passes through
 * checkSSLPeerUnverifiedException and still reaches subscribers.
 */
package ch.mitaza.android.networking.api

import io.reactivex.Single

import okhttp3.ResponseBody

class PdfDownloadApiWrapper(private val pdfDownloadApi: PdfDownloadApi) : PdfDownloadApi {
    override fun getOrderPdf(orderId: String?): Single<ResponseBody> =
        pdfDownloadApi.getOrderPdf(orderId).doOnError { checkSSLPeerUnverifiedException(it) }
}
