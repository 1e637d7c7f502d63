/*
 * Builds the app's HTTP stack: one Gson converter, several Retrofit instances that differ in base
 * URL and in which header interceptors their OkHttp client carries, typed API facades over those
 * Retrofits, and the interceptors themselves. Every Retrofit provider funnels into
 * createOkHttpClient, which fixes the interceptor order, the 60-second timeouts, body logging and,
 * when enabled, certificate pinning fed by Approov's dynamic pins. The module hands itself to the
 * token, Approov and user-agent interceptors, so they can call back into it.
 * fetchApproovTokenWithRetry is the module's retry loop for Approov tokens against baseUrl.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context
import android.content.SharedPreferences

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.token.TokenDataStore
import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.domain.token.TokenInteractorImpl
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.deserializers.ReferenceDataDeserializer
import ch.mitaza.android.util.GeneralUtilsTaskManager

import com.ralrarex.approovsdk.Approov
import com.google.gson.GsonBuilder

import dagger.Lazy

import java.util.concurrent.TimeUnit

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

/**
 * baseUrl serves every API Retrofit and is also the URL Approov tokens are fetched for;
 * baseUrlWebSite is used only by provideWebSiteRetrofit. isApproovEnabled is one of three
 * conditions for certificate pinning. isTablet is public but not read in this class. The class is
 * open, and createOkHttpClient and provideATOInterceptor are open, so a subclass can change client
 * construction without touching the providers.
 */
open class MainNetworkModule(
        private val baseUrl: String,
        private val baseUrlWebSite: String,
        val isTablet: Boolean,
        private val isApproovEnabled: Boolean
) {
    companion object {
        /**
         * Applied separately to connect, read and write, so each phase gets its own 60 seconds
         * rather than sharing one overall budget.
         */
        private const val TIMEOUT_SECONDS: Long = 60
    }

    /**
     * The Gson instance comes with a custom deserializer for ReferenceDataNM, and this single
     * factory is meant to be passed into each Retrofit provider below.
     */
    fun provideConverterFactory(): Converter.Factory {
        val gsonBuilder = GsonBuilder()

        // add type adapters
        gsonBuilder.registerTypeAdapter(ReferenceDataNM::class.java, ReferenceDataDeserializer())
        return GsonConverterFactory.create(gsonBuilder.create())

    }

    /**
     * Client with language, user-agent, optional Approov and extra-header interceptors but no
     * session interceptor. The reference-data interactor is passed through, yet withAto stays
     * false, so it is not used here.
     */
    fun provideApproovHeaderRetrofit(context: Context,
                                     languageInteractor: LanguageInteractor,
                                     referenceDataInteractor: ReferenceDataInteractor,
                                     extraHeaderInterceptor: Interceptor?,
                                     userAgentInterceptor: Interceptor,
                                     languageInterceptor: Interceptor,
                                     approovInterceptor: Interceptor?,
                                     converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        referenceDataInteractor,
                        null,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        approovInterceptor))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Same as provideApproovHeaderRetrofit except withAto is true. When referenceDataInteractor is
     * present, the interceptor from provideATOInterceptor is added just before logging.
     */
    fun provideApproovHeaderWithATORetrofit(context: Context,
                                     languageInteractor: LanguageInteractor,
                                     referenceDataInteractor: ReferenceDataInteractor,
                                     extraHeaderInterceptor: Interceptor?,
                                     userAgentInterceptor: Interceptor,
                                     languageInterceptor: Interceptor,
                                     approovInterceptor: Interceptor?,
                                     converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        referenceDataInteractor,
                        null,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        approovInterceptor,
                        withAto = true))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * No session or Approov interceptor is passed. Because approovInterceptor is null, certificate
     * pinning is also skipped for this client. The signature lists languageInterceptor before
     * userAgentInterceptor, but both are passed to createOkHttpClient in its own order.
     */
    fun provideNoAuthHeadersRetrofit(context: Context,
                                     languageInteractor: LanguageInteractor,
                                     extraHeaderInterceptor: Interceptor?,

                                     languageInterceptor: Interceptor,
                                     userAgentInterceptor: Interceptor,
                                     converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        null,
                        null,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Adds the session interceptor as the first interceptor in the chain, ahead of language,
     * user-agent and Approov.
     */
    fun provideSessionAndApproovHeadersRetrofit(context: Context,
                                    languageInteractor: LanguageInteractor,
                                    referenceDataInteractor: ReferenceDataInteractor,
                                    extraHeaderInterceptor: Interceptor?,
                                    userAgentInterceptor: Interceptor,
                                    languageInterceptor: Interceptor,
                                    approovInterceptor: Interceptor?,
                                    sessionInterceptor: Interceptor?,
                                    converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        referenceDataInteractor,
                        sessionInterceptor,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        approovInterceptor))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * The trailing positional arguments map to withSession = false and withAto = true, so this
     * matches provideSessionAndApproovHeadersRetrofit plus the ATO interceptor.
     */
    fun provideSessionAndApproovHeadersWithATORetrofit(context: Context,
                                                       languageInteractor: LanguageInteractor,
                                                       referenceDataInteractor: ReferenceDataInteractor,
                                                       extraHeaderInterceptor: Interceptor?,
                                                       userAgentInterceptor: Interceptor,
                                                       languageInterceptor: Interceptor,
                                                       approovInterceptor: Interceptor?,
                                                       sessionInterceptor: Interceptor?,
                                                       converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        referenceDataInteractor,
                        sessionInterceptor,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        approovInterceptor,
                        false,
                        true))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * The positional true lands in withSession. referenceDataInteractor is passed as null and
     * withAto defaults to false, so no ATO interceptor is added.
     */
    fun provideSessionAndApproovHeadersForDownloadRetrofit(context: Context,
                                    languageInteractor: LanguageInteractor,
                    referenceDataInteractor: ReferenceDataInteractor,
                    extraHeaderInterceptor: Interceptor?,
                    userAgentInterceptor: Interceptor,
                    languageInterceptor: Interceptor,
                    approovInterceptor: Interceptor?,
                    sessionInterceptor: Interceptor?,
                    converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        null,
                        sessionInterceptor,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        approovInterceptor,
                        true))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * The only Retrofit built on baseUrlWebSite. Like the no-auth client it has no session or
     * Approov interceptor, and so no pinning.
     */
    fun provideWebSiteRetrofit(context: Context,
                                    languageInteractor: LanguageInteractor,
                                    extraHeaderInterceptor: Interceptor?,
                                    languageInterceptor: Interceptor,
                                    userAgentInterceptor: Interceptor,
                                    converterFactory: Converter.Factory): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrlWebSite)
                .addConverterFactory(converterFactory)
                .client(createOkHttpClient(
                        context,
                        languageInteractor,
                        null,
                        null,
                        userAgentInterceptor,
                        languageInterceptor,
                        extraHeaderInterceptor,
                        null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Tries up to getNumberOfTries times and retries only on POOR_NETWORK, NO_NETWORK and
     * MITM_DETECTED. Any other status is returned at once. Example: with 3 tries and NO_NETWORK,
     * POOR_NETWORK, SUCCESS, three fetches run and SUCCESS is returned. With 3 tries and
     * NO_NETWORK each time, the third NO_NETWORK result is returned.
     */
    internal fun fetchApproovTokenWithRetry(context: Context): Approov.TokenFetchResult {
        var approovResults: Approov.TokenFetchResult? = null
        // The final non-null assertion holds only if this count is at least 1, so the loop body
        // runs at least once.
        var numberOfTries = ApproovInteractor.getNumberOfTries(context)

        while (numberOfTries > 0) {
            Timber.d("Fetching approov token retries left: $numberOfTries")
            approovResults = Approov.fetchApproovTokenAndWait(baseUrl)

            if (approovResults.status == Approov.TokenFetchStatus.POOR_NETWORK ||
                    approovResults.status == Approov.TokenFetchStatus.NO_NETWORK ||
                    approovResults.status == Approov.TokenFetchStatus.MITM_DETECTED) {
                --numberOfTries
            } else {
                Timber.d("Approov status: ${approovResults.status}")
                return approovResults
            }
        }

        // Reached only after every try ended in one of the three retried statuses, so this is the
        // status of the last attempt.
        return approovResults!!
    }

    /**
     * context and languageInteractor are accepted but not read here, and withSession is not read
     * either. OkHttp calls application interceptors in the order they are added, so each later one
     * sees the headers set by earlier ones.
     */
    protected open fun createOkHttpClient(context: Context?,
                                     languageInteractor: LanguageInteractor?, referenceDataInteractor: ReferenceDataInteractor?,
                                     sessionInterceptor: Interceptor?,
                                     userAgentInterceptor: Interceptor,
                                     languageInterceptor: Interceptor,
                                     extraHeaderInterceptor: Interceptor?,
                                     approovInterceptor: Interceptor?,
                                     withSession: Boolean = false,
                                     withAto: Boolean = false): OkHttpClient {
        val logging = HttpLoggingInterceptor(LoggingInterceptorLogger)
        // BODY level logs headers and full request and response bodies through
        // LoggingInterceptorLogger for every client built here.
        logging.level = HttpLoggingInterceptor.Level.BODY
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            // Null interceptors are simply skipped, which is how the providers switch session,
            // Approov and extra-header behaviour on or off per client.
            sessionInterceptor?.let {
                addInterceptor(it)
            }
            addInterceptor(languageInterceptor)
            addInterceptor(userAgentInterceptor)
            approovInterceptor?.let {
                addInterceptor(it)
            }
            extraHeaderInterceptor?.let {
                addInterceptor(it)
            }
            // Both conditions are needed: withAto true with a null referenceDataInteractor adds
            // nothing.
            if (withAto) {
                referenceDataInteractor?.let {
                    addInterceptor(provideATOInterceptor(it))
                }
            }
            // Added last so the logged request carries every header added by the interceptors
            // above it.
            addInterceptor(logging)

        }
        // Only add Approov certificate pinning if the interceptor is provided
        if (approovInterceptor != null && isApproovEnabled && !GeneralUtilsTaskManager.isInTestingMode()) {
            // Pinning is attempted only when this client has an Approov interceptor,
            // isApproovEnabled is true and the app is not in testing mode. Otherwise the client is
            // built without a certificate pinner.
            try {
                Timber.i("Using Approov SSL pinning")
                // get the map of dynamic pins from Approov
                val pinMap: Map<String, List<String>?> = Approov.getPins("public-key-sha256")
                // create an OkHttp certificate pinner builder to build up the permitted fingerprints
                var pb = CertificatePinner.Builder()
                // Each host key can carry several pin values, and each becomes its own "sha256/"
                // entry. A host with two values yields two pins, and OkHttp accepts a certificate
                // chain matching any one of them.
                for (pin in pinMap.entries) for (value in pin.value!!) {
                    pb = pb.add(pin.key, "sha256/$value")
                    Timber.i("Adding OkHttp pin " + pin.key + ":" + "sha256/" + value)
                }
                // Replaces any pinner on the builder. Hosts absent from the pin map are not
                // pinned.
                builder.certificatePinner(pb.build())
            } catch (e: IllegalStateException) {
                // An IllegalStateException from building the pins is only logged. Execution
                // continues to build(), so the client is returned without pinning.
                Timber.e(e)
            }
        } else {
            Timber.i("NO Approov SSL pinning")
        }

        // Each call builds a new OkHttpClient, so every Retrofit provider gets its own client,
        // with its own connection pool and dispatcher.
        return builder.build()
    }

    /**
     * Each API provider here follows the same shape: Retrofit generates the interface, and the
     * matching Wrapper class is returned in its place. Which Retrofit the caller passes decides
     * which interceptors the API's calls go through.
     */
    fun provideTokenApi(retrofit: Retrofit): ch.mitaza.android.networking.api.TokenApi {
        val tokenApi = retrofit.create(ch.mitaza.android.networking.api.TokenApi::class.java)
        return ch.mitaza.android.networking.api.TokenApiWrapper(tokenApi)
    }

    fun provideAuthenticationApi(retrofit: Retrofit): ch.mitaza.android.networking.api.AuthenticationApi {
        val authenticationApi = retrofit.create(ch.mitaza.android.networking.api.AuthenticationApi::class.java)
        return ch.mitaza.android.networking.api.AuthenticationApiWrapper(authenticationApi)
    }

    fun provideRDApi(retrofit: Retrofit): ch.mitaza.android.networking.api.RDApi {
        val rdApi = retrofit.create(ch.mitaza.android.networking.api.RDApi::class.java)
        return ch.mitaza.android.networking.api.RDApiWrapper(rdApi)
    }

    fun provideDataApi(retrofit: Retrofit): ch.mitaza.android.networking.api.DataApi {
        val dataApi = retrofit.create(ch.mitaza.android.networking.api.DataApi::class.java)
        return ch.mitaza.android.networking.api.DataApiWrapper(dataApi)
    }

    fun providePdfDownloadApi(retrofit: Retrofit): ch.mitaza.android.networking.api.PdfDownloadApi {
        val pdfDownloadApi = retrofit.create(ch.mitaza.android.networking.api.PdfDownloadApi::class.java)
        return ch.mitaza.android.networking.api.PdfDownloadApiWrapper(pdfDownloadApi)
    }

    fun provideATOApi(retrofit: Retrofit): ch.mitaza.android.networking.ato.ATOApi {
        val atoApi = retrofit.create(ch.mitaza.android.networking.ato.ATOApi::class.java)
        return ch.mitaza.android.networking.ato.ATOApiWrapper(atoApi)
    }

    fun provideMiscApi(retrofit: Retrofit): ch.mitaza.android.networking.api.MiscApi {
        val miscApi = retrofit.create(ch.mitaza.android.networking.api.MiscApi::class.java)
        return ch.mitaza.android.networking.api.MiscApiWrapper(miscApi)
    }

    fun provideAccountApi(retrofit: Retrofit): ch.mitaza.android.networking.api.AccountApi {
        val accountApi = retrofit.create(ch.mitaza.android.networking.api.AccountApi::class.java)
        return ch.mitaza.android.networking.api.AccountApiWrapper(accountApi)
    }

    fun provideCartAndCheckoutApi(retrofit: Retrofit): ch.mitaza.android.networking.api.CartAndCheckoutApi {
        val cartAndCheckoutApi = retrofit.create(ch.mitaza.android.networking.api.CartAndCheckoutApi::class.java)
        return ch.mitaza.android.networking.api.CartAndCheckoutApiWrapper(cartAndCheckoutApi)
    }

    fun provideTokenInteractor(
            context: Context,
            tokenApi: ch.mitaza.android.networking.api.TokenApi,
            userInteractor: UserInteractor
    ): TokenInteractor {
        // Both the broadcast manager and the token store are built from the application context,
        // so they are tied to the application rather than to whatever context the caller passes.
        val localBroadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
        val tokenDataStore = TokenDataStore(context.applicationContext)
        return TokenInteractorImpl(localBroadcastManager, tokenDataStore, tokenApi, userInteractor)
    }

    fun provideDeepLinkSchemaApi(retrofit: Retrofit): ch.mitaza.android.networking.api.DeepLinkSchemaApi {
        // Unlike the other API providers, this returns the Retrofit-generated implementation
        // directly, with no wrapper.
        return retrofit.create(ch.mitaza.android.networking.api.DeepLinkSchemaApi::class.java)
    }

    // intercept headers //
    fun provideTokenInterceptor(context: Context, tokenInteractor: TokenInteractor): Interceptor {
        // The interceptor receives this module, so it can call back into it, for example
        // fetchApproovTokenWithRetry, which is internal to this module's code.
        return TokenInterceptor(tokenInteractor, this, context)
    }

    protected open fun provideATOInterceptor(referenceDataInteractor: ReferenceDataInteractor): Interceptor {
        // The referenceDataInteractor argument is ignored and the same ATOInterceptor object is
        // returned on every call. Subclasses can override this to build one from the interactor.
        return ATOInterceptor
    }

    fun provideApproovInterceptor(context: Context): Interceptor {
        // Receives this module as well. createOkHttpClient adds whatever interceptor is passed to
        // it after the language and user-agent interceptors.
        return ApproovInterceptor(context, this)
    }

    fun provideIsInternalIpInterceptor(lazyGoogleAnalyticsHelper: Lazy<GoogleAnalyticsHelper>): Interceptor {
        // The analytics helper is handed over as a Lazy, so it is resolved only when the
        // interceptor asks for it, not when the interceptor is provided.
        return IsInternalIpInterceptor(lazyGoogleAnalyticsHelper)
    }

    fun provideUserAgentInterceptor(sharedPreferences: SharedPreferences): Interceptor {
        // Gets the shared preferences plus this module, which exposes the public isTablet flag.
        return UserAgentInterceptor(sharedPreferences, this)
    }

    fun provideLanguageInterceptor(languageInteractor: LanguageInteractor): Interceptor {
        // The same LanguageInteractor type is also passed to createOkHttpClient, which does not
        // read it. Language handling in requests goes through this interceptor.
        return LanguageInterceptor(languageInteractor)
    }
}
