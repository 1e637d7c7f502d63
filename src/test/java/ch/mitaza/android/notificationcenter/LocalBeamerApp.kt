package ch.mitaza.android.notificationcenter

import ch.mitaza.android.MyApp
import ch.mitaza.android.dagger.components.DaggerApplicationComponent
import ch.mitaza.android.dagger.modules.BeamerNetworkModule
import ch.mitaza.android.dagger.modules.MainModule
import ch.mitaza.android.dagger.modules.MainNetworkModule
import ch.mitaza.android.dagger.modules.SynapseNetworkModule
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.UrlInteractor
import ch.mystore.android.R
import okhttp3.OkHttpClient

/** The app as MyApp builds it, with Beamer's API answered by the shop server's replacement. */
class LocalBeamerApp : MyApp() {

    class LocalBeamerModule : BeamerNetworkModule() {
        override fun createOkHttpBuilder(): OkHttpClient.Builder = super.createOkHttpBuilder().addInterceptor { chain ->
            val url = chain.request().url
            val local = url.newBuilder().scheme("http").host("localhost").port(8787)
                .encodedPath("/beamer" + url.encodedPath).build()
            chain.proceed(chain.request().newBuilder().url(local).build())
        }
    }

    override fun initApplicationComponent() {
        val builder = DaggerApplicationComponent.builder()
            .mainModule(MainModule(this))
            .mainNetworkModule(MainNetworkModule(UrlInteractor.getBaseApiUrl(), UrlInteractor.getBaseWebsiteUrl(),
                resources.getBoolean(R.bool.IS_TABLET), ApproovInteractor.isEnabled(this)))
            .synapseNetworkModule(SynapseNetworkModule())
        // The kept component's builder has no setter for this module; build() keeps one already set.
        builder.javaClass.getDeclaredField("beamerNetworkModule").apply { isAccessible = true }.set(builder, LocalBeamerModule())
        applicationComponent = builder.build()
        languageInteractor = applicationComponent.provideLanguageInteractor()
    }
}
