package ch.mitaza.android.dagger.modules

import android.content.Context

import ch.mitaza.android.domain.token.TokenInteractor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Sends the session token with every request. A 401 whose error code says the session is gone
 * ("invalid_session") refreshes the token once and sends the request again with the new one;
 * other 401s (wrong credentials, a PIN challenge) reach the caller and keep the session.
 */
class TokenInterceptor(
        private val tokenInteractor: TokenInteractor,
        private val mainNetworkModule: MainNetworkModule,
        private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(withToken(chain.request(), tokenInteractor.getToken()))
        if (response.code != 401 || !response.peekBody(BODY_PEEK_BYTES).string().contains("\"$INVALID_SESSION\"")) {
            return response
        }
        response.close()
        return chain.proceed(withToken(chain.request(), tokenInteractor.refreshToken()))
    }

    private fun withToken(request: Request, token: String?): Request =
            if (token.isNullOrEmpty()) request
            else request.newBuilder().header(SESSION_TOKEN_HEADER, token).build()

    companion object {
        const val SESSION_TOKEN_HEADER = "X-Session-Token"
        private const val INVALID_SESSION = "invalid_session"
        private const val BODY_PEEK_BYTES = 64 * 1024L
    }
}
