/*
 * Supplies an auth token from memory first, then from disk, then from the network. Every set,
 * refresh and reset keeps the in-memory field and TokenDataStore in step. Network refreshes block
 * the caller. A failed request falls back to an anonymous request, and if that fails too, to an
 * empty string rather than an error.
 */
package ch.mitaza.android.domain.token

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.TokenApi

import com.google.gson.JsonParser

import io.reactivex.Observable

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

class TokenInteractorImpl(
    private val localBroadcastManager: LocalBroadcastManager,
    private val tokenDataStore: TokenDataStore,
    private val tokenApi: TokenApi,
    private val userInteractor: UserInteractor
) : TokenInteractor {

    private var token: String? = null

    private fun loadTokenFromDisk(): String? {
        Timber.d("loadTokenFromDisk")
        token = tokenDataStore.getToken()
        return token
    }

    /**
     * Returns null only on an IOException while reading the body. A body without a "token" field
     * throws instead. The caller's !! turns a null result into an error as well, so both cases
     * reach refreshToken's error handling.
     */
    private fun parseJson(body: ResponseBody): String? {
        var token: String? = null
        try {
            token = JsonParser().parse(body.string()).asJsonObject["token"].asString
        } catch (e: IOException) {
            Timber.e(e)
        }
        return token
    }

    @Synchronized
    override fun getToken(): String? {
        Timber.d("getToken obj: %s", this)
        // When memory and disk are both empty, token is null, so refreshToken() makes an anonymous
        // request. An empty result is returned but not cached.
        return token ?: loadTokenFromDisk() ?: refreshToken().also { if (it.isNotEmpty()) token = it }
    }

    override fun refreshToken(): String {
        Timber.d("refreshToken - network call")
        // The cached token is sent only for logged-in users; otherwise a new token is requested
        // without one.
        var t = if (userInteractor.isLoggedIn()) token else null
        return refreshToken(t)
            .onErrorReturn { throwable ->
                // A 4xx response means the current token was rejected; retry anonymously
                if (throwable is HttpException && throwable.code() / 100 == 4) {
                    // Integer division groups the status codes: 401 / 100 = 4 broadcasts the
                    // expiry, while 500 / 100 = 5 skips the broadcast but still retries
                    // anonymously.
                    localBroadcastManager.sendBroadcast(Intent(TOKEN_EXPIRED_EVENT))
                }
                refreshToken(null).onErrorReturn { "" }.blockingFirst()
            }.blockingFirst()
    }

    /**
     * Clears both copies, so the next getToken() goes to the network.
     */
    override fun reset() {
        token = null
        tokenDataStore.clear()
    }

    override fun setToken(token: String) {
        this.token = token
        tokenDataStore.saveToken(token)
    }

    /**
     * On success, the parsed token is cached and persisted before it is emitted.
     */
    private fun refreshToken(t: String?): Observable<String> {
        return tokenApi.refreshToken(t)
            .map { body -> parseJson(body)!! }
            .doOnNext {
                token = it
                tokenDataStore.saveToken(it)
            }
    }

    companion object {
        private const val TOKEN_EXPIRED_EVENT = "token_expired_event"
    }

}
