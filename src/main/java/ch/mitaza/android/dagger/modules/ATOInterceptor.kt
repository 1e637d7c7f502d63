package ch.mitaza.android.dagger.modules

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.util.IdUtils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Account-takeover protection: names this device on the requests that sign in or change the
 * account, so the server can challenge an unknown device (its 4001 answer asks for the PIN).
 */
object ATOInterceptor : Interceptor {

    const val DEVICE_ID_HEADER = "X-Device-Id"

    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(chain.request().newBuilder()
                    .header(DEVICE_ID_HEADER, IdUtils.deviceId(MyAppBase.getInstance()))
                    .build())
}
