/*
 * Provides the Retrofit-backed SynapseApi through Dagger. createOkHttpBuilder sets 60-second
 * connect, read and write timeouts, a header interceptor and a body-level logger that writes to
 * Timber. provideSynapseApi builds a client from that builder and binds it to a base URL from
 * string resources, with RxJava2 call adapters. Both the class and createOkHttpBuilder are open,
 * so a subclass can change the client and still reuse provideSynapseApi.
 */
package ch.mitaza.android.dagger.modules

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.networking.synapse.SynapseApi
import ch.mitaza.android.util.userAgent
import ch.mystore.android.R

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import timber.log.Timber

@Module
open class SynapseNetworkModule {

    /**
     * One instance is shared by every builder this module creates. It asks for identity encoding
     * so response bodies arrive uncompressed. addHeader does not remove values the request already
     * carries.
     */
    private val headerInterceptor = Interceptor { chain ->
        val original = chain.request()
        val request = original.newBuilder()
                .addHeader("User-Agent", userAgent())
                .addHeader("Accept-Encoding", "identity")
                .build()
        chain.proceed(request)
    }

    open fun createOkHttpBuilder(): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor { message ->
            Timber.d(message)
        }
        // BODY logs headers plus full request and response bodies for every call.
        logging.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
        httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS)
        httpClientBuilder.addInterceptor(headerInterceptor)
        // Interceptors run in the order they are added, so the logger sees the headers added by
        // headerInterceptor.
        httpClientBuilder.addInterceptor(logging)

        return httpClientBuilder
    }

    @Provides
    fun provideSynapseApi(): SynapseApi {
        val builder = createOkHttpBuilder()

        return Retrofit.Builder()
                .baseUrl(MyAppBase.getInstance().getString(R.string.synapse_api_url))
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SynapseApi::class.java)
    }
}
