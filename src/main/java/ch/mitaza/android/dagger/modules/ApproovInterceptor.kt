package ch.mitaza.android.dagger.modules

import android.content.Context

import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.logging.NewRelicEventDispatcher

import com.ralrarex.approovsdk.Approov

import okhttp3.Interceptor
import okhttp3.Response

/**
 * When Approov is enabled, every request carries an Approov token. A failed fetch is reported and
 * the request goes on without one, for the server to judge.
 */
class ApproovInterceptor(
        private val context: Context,
        private val mainNetworkModule: MainNetworkModule
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ApproovInteractor.isEnabled(context)) {
            return chain.proceed(chain.request())
        }
        val result = mainNetworkModule.fetchApproovTokenWithRetry(context)
        if (result.status != Approov.TokenFetchStatus.SUCCESS) {
            NewRelicEventDispatcher.sendApproovFetchFailedEvent(result)
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header("Approov-Token", result.token).build())
    }
}
