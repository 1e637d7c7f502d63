/*
 * Builds a Retrofit client for the Beamer notification API. It uses an OkHttp client with
 * 60-second timeouts whose traffic is logged through Timber, and the client setup sits in a
 * separate method so it can be replaced.
 */
package ch.mitaza.android.dagger.modules

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi
import ch.mystore.android.R

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

/**
 * Open so that a subclass can override createOkHttpBuilder and change timeouts or interceptors
 * without touching the Retrofit setup.
 */
open class BeamerNetworkModule {

    open fun createOkHttpBuilder(): OkHttpClient.Builder =
        HttpLoggingInterceptor(logger = { message -> Timber.d(message) })
            .apply {
                // BODY level logs headers and full request and response bodies for every call.
                level = HttpLoggingInterceptor.Level.BODY
            }.let { interceptor ->
                OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
            }

    /**
     * Each call builds a new OkHttpClient and Retrofit instance. The base URL comes from a string
     * resource through MyAppBase.getInstance(), so the application must already be initialized,
     * and Retrofit rejects a base URL without a trailing slash.
     */
    fun provideBeamerApi(): BeamerApi = createOkHttpBuilder().let {
        Retrofit.Builder()
            .baseUrl(MyAppBase.getInstance().getString(R.string.beamer_api_url))
            .client(it.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(BeamerApi::class.java)
    }

    companion object
}
