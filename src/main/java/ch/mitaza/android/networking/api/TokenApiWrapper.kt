/*
 * Delegates refreshToken to the wrapped TokenApi, letting checkSSLPeerUnverifiedException observe
 * any error before it propagates.
 */
package ch.mitaza.android.networking.api

import io.reactivex.Observable

import okhttp3.ResponseBody

class TokenApiWrapper(private val tokenApi: TokenApi) : TokenApi {
    override fun refreshToken(token: String?): Observable<ResponseBody> =
        tokenApi.refreshToken(token).doOnError { checkSSLPeerUnverifiedException(it) }
}
