package ch.mitaza.android.dagger.modules

import ch.mitaza.android.analytics.GoogleAnalyticsHelper

import dagger.Lazy

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The server marks answers to requests from its own network; analytics then counts the app's
 * hits as internal. Lazy, as analytics itself needs the network graph.
 */
class IsInternalIpInterceptor(private val lazyGoogleAnalyticsHelper: Lazy<GoogleAnalyticsHelper>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header(INTERNAL_IP_HEADER)?.let {
            lazyGoogleAnalyticsHelper.get().trackCustomDimension(CD_IS_INTERNAL_CUSTOMER, it)
        }
        return response
    }

    companion object {
        const val INTERNAL_IP_HEADER = "X-Internal-Ip"
        private const val CD_IS_INTERNAL_CUSTOMER = 44
    }
}
