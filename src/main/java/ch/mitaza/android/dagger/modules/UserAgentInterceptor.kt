package ch.mitaza.android.dagger.modules

import android.content.SharedPreferences

import ch.mitaza.android.util.userAgent

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the user agent with the app's own, marked as phone or tablet.
 */
class UserAgentInterceptor(
        private val sharedPreferences: SharedPreferences,
        private val mainNetworkModule: MainNetworkModule
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", "${userAgent()} ${if (mainNetworkModule.isTablet) "tablet" else "phone"}")
                    .build())
}
