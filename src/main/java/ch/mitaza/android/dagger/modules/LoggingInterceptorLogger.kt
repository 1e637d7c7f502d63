package ch.mitaza.android.dagger.modules

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

/**
 * Writes OkHttp's request and response log through Timber.
 */
object LoggingInterceptorLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.d(message)
    }
}
