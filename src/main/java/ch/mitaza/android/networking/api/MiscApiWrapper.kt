/*
 * Delegates each MiscApi call to the wrapped instance and hands any error to
 * checkSSLPeerUnverifiedException; doOnError only observes, so the error still reaches the
 * subscriber.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.FaqNM

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

class MiscApiWrapper(private val miscApi: MiscApi) : MiscApi {
    override fun getFaq(): Single<FaqNM> = miscApi.getFaq()
        .doOnError { checkSSLPeerUnverifiedException(it) }

    override fun getHtmlString(url: String): Observable<ResponseBody> =
        miscApi.getHtmlString(url).doOnError { checkSSLPeerUnverifiedException(it) }
}
