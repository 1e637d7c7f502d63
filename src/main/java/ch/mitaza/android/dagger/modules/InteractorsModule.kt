/*
 * Builds the app's domain-layer objects for the Dagger graph. Each @Provides method lists its
 * collaborators as parameters, and Dagger matches them by type to other providers here or in other
 * modules such as MainModule. Every provider is @Singleton, so within one component each type is
 * built once and the same instance goes to every consumer. This is how CartCache,
 * CheckoutAddressInteractor and the SharedPreferences binding are shared between interactors.
 * Several stores wrap that SharedPreferences binding, and some providers take dagger.Lazy handles
 * so a dependency is only created on first use.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context
import android.content.SharedPreferences

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ch.mitaza.android.MyApp
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.Over18Interactor
import ch.mitaza.android.domain.PdfDownloadInteractor
import ch.mitaza.android.domain.PlacesInteractor
import ch.mitaza.android.domain.ZipCodesInteractor
import ch.mitaza.android.domain.address.AccountAddressInteractor
import ch.mitaza.android.domain.address.BillingAddressInteractor
import ch.mitaza.android.domain.address.CheckoutAddressInteractor
import ch.mitaza.android.domain.address.CheckoutAddressInteractorImpl
import ch.mitaza.android.domain.address.ShippingAddressInteractor
import ch.mitaza.android.domain.cart.CartCache
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.cart.CartInteractorImpl
import ch.mitaza.android.domain.channel.ChannelDataStore
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.domain.channel.ChannelInteractorImpl
import ch.mitaza.android.domain.channel.SharedPrefChannelStore
import ch.mitaza.android.domain.checkout.CheckoutInteractor
import ch.mitaza.android.domain.checkout.CheckoutInteractorImpl
import ch.mitaza.android.domain.language.LanguageDataStore
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.language.LanguageInteractorImpl
import ch.mitaza.android.domain.language.SharedPrefLanguageStore
import ch.mitaza.android.domain.payment.AliasInteractor
import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor
import ch.mitaza.android.domain.queueit.QueueItInteractor
import ch.mitaza.android.domain.queueit.QueueItSharedPrefDataStore
import ch.mitaza.android.domain.rating.RatingInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractorImpl
import ch.mitaza.android.domain.referencedata.ReferenceDataStore
import ch.mitaza.android.domain.referencedata.SharedPrefRDStore
import ch.mitaza.android.domain.subscription.SubscriptionDataStore
import ch.mitaza.android.domain.subscription.SubscriptionDataStoreImpl
import ch.mitaza.android.domain.subscription.SubscriptionInteractor
import ch.mitaza.android.domain.subscription.SubscriptionInteractorImpl
import ch.mitaza.android.domain.synapse.SynapseInteractor
import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.domain.user.UserDataStore
import ch.mitaza.android.domain.user.UserDataStoreImpl
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.domain.user.UserInteractorImpl
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.api.AuthenticationApi
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.api.DeepLinkSchemaApi
import ch.mitaza.android.networking.api.PdfDownloadApi
import ch.mitaza.android.networking.api.RDApi
import ch.mitaza.android.networking.synapse.SynapseApi
import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi
import ch.mitaza.android.notificationcenter.data.repository.NotificationCenterRepositoryImpl
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionInteractor
import ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel.DeepLinkParser
import ch.mystore.android.R

import com.google.android.gms.auth.api.signin.GoogleSignInClient

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Takes no constructor arguments and holds no state, so Dagger can create the module itself and no
 * provider depends on module fields.
 */
@Module
class InteractorsModule() {

    /**
     * The value is used without a constructor call, so every consumer receives that one existing
     * instance.
     */
    @Singleton
    @Provides
    fun provideApproovInteractor() = ApproovInteractor

    /**
     * One CartCache per component is passed to both CartInteractorImpl and CheckoutInteractorImpl
     * below, so cart and checkout work on the same cache object.
     */
    @Singleton
    @Provides
    fun provideCartCache() = CartCache()

    @Singleton
    @Provides
    fun provideCartInteractor(
        context: Context,
        cartCache: CartCache,
        cartAndCheckoutApi: CartAndCheckoutApi,
        tokenInteractor: TokenInteractor
    ): CartInteractor {
        // getInstance returns the process-wide manager, so the cart interactor broadcasts through
        // the same instance as any other caller of getInstance.
        val localBroadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
        return CartInteractorImpl(
            localBroadcastManager, cartCache,
            cartAndCheckoutApi, tokenInteractor,
        )
    }

    /**
     * Channel settings live in the shared SharedPreferences binding. The language, reference-data,
     * Over18, QueueIt, subscription and user stores receive that same binding.
     */
    @Singleton
    @Provides
    fun provideChannelDataStore(sharedPreferences: SharedPreferences): ChannelDataStore =
        SharedPrefChannelStore(sharedPreferences)


    /**
     * Dagger resolves these parameters by type, so their order is free. Only the argument order in
     * the constructor call below has to match ChannelInteractorImpl, and it differs from the
     * parameter list.
     */
    @Singleton
    @Provides
    fun provideChannelInteractor(
        userInteractor: UserInteractor,
        referenceDataInteractor: ReferenceDataInteractor,
        dataApi: DataApi,
        googleAnalyticsHelper: GoogleAnalyticsHelper,
        languageInteractor: LanguageInteractor,
        channelDataStore: ChannelDataStore
    ): ChannelInteractor = ChannelInteractorImpl(
        referenceDataInteractor,
        dataApi,
        channelDataStore,
        userInteractor,
        languageInteractor,
        googleAnalyticsHelper
    )


    /**
     * Receives the same CartCache and CheckoutAddressInteractor singletons as the cart, login and
     * address providers, so checkout shares those instances rather than getting its own.
     */
    @Singleton
    @Provides
    fun provideCheckoutInteractor(
        cartAndCheckoutApi: CartAndCheckoutApi,
        cartCache: CartCache,
        userInteractor: UserInteractor,
        tokenInteractor: TokenInteractor,
        checkoutAddressInteractor: CheckoutAddressInteractor
    ): CheckoutInteractor {
        return CheckoutInteractorImpl(
            cartAndCheckoutApi, cartCache,
            userInteractor, tokenInteractor, checkoutAddressInteractor
        )
    }

    /**
     * No return type is declared, so the binding is keyed by the concrete class and consumers must
     * inject CollectionInteractor itself. The same holds for every provider here that omits a
     * return type.
     */
    @Singleton
    @Provides
    fun provideCollectionInteractor(dataApi: DataApi, userInteractor: UserInteractor) =
        CollectionInteractor(dataApi, userInteractor)

    /**
     * Depends on LoginInteractor, which in turn needs the channel, cart, user and checkout-address
     * interactors. Creating the parser therefore builds most of this module's graph.
     */
    @Singleton
    @Provides
    fun provideDeepLinkParser(
        referenceDataInteractor: ReferenceDataInteractor,
        deepLinkSchemaApi: DeepLinkSchemaApi,
        channelInteractor: ChannelInteractor,
        dataApi: DataApi,
        cartAndCheckoutApi: CartAndCheckoutApi,
        loginInteractor: LoginInteractor
    ) = DeepLinkParser(
        referenceDataInteractor,
        deepLinkSchemaApi,
        channelInteractor,
        dataApi,
        cartAndCheckoutApi,
        loginInteractor
    )

    @Singleton
    @Provides
    fun provideLanguageDataStore(sharedPreferences: SharedPreferences): LanguageDataStore =
        SharedPrefLanguageStore(sharedPreferences)


    /**
     * dagger.Lazy defers creating UserInteractor and ReferenceDataInteractor until
     * LanguageInteractorImpl first calls get(). Later get() calls return the same singleton.
     */
    @Singleton
    @Provides
    fun provideLanguageInteractor(
        mitaZaApp: MyApp,
        languageDataStore: LanguageDataStore,
        googleAnalyticsHelper: GoogleAnalyticsHelper,
        lazyUserInteractor: dagger.Lazy<UserInteractor>,
        lazyReferenceDataInteractor: dagger.Lazy<ReferenceDataInteractor>

    ): LanguageInteractor = LanguageInteractorImpl(
        mitaZaApp, languageDataStore,
        googleAnalyticsHelper,
        lazyUserInteractor,
        lazyReferenceDataInteractor
    )


    /**
     * Parameters are matched by type, so their order here does not matter. The call below passes
     * googleAnalyticsHelper after channelInteractor, and that positional order is what must line
     * up with the constructor.
     */
    @Singleton
    @Provides
    fun provideLoginInteractor(
        authenticationApi: AuthenticationApi,
        context: Context,
        googleAnalyticsHelper: GoogleAnalyticsHelper,
        tokenInteractor: TokenInteractor,
        channelInteractor: ChannelInteractor,
        cartInteractor: CartInteractor,
        userInteractor: UserInteractor,
        googleSignInClient: GoogleSignInClient,
        checkoutAddressInteractor: CheckoutAddressInteractor
    ) = LoginInteractor(
        authenticationApi,
        context,
        tokenInteractor,
        channelInteractor,
        googleAnalyticsHelper,
        cartInteractor,
        userInteractor,
        googleSignInClient,
        checkoutAddressInteractor
    )


    @Singleton
    @Provides
    fun provideNotificationCenterInteractor(
        context: Context,
        referenceDataInteractor: ReferenceDataInteractor,
        userInteractor: UserInteractor,
        languageInteractor: LanguageInteractor,
        beamerApi: BeamerApi,
    ): NotificationCenterInteractor {
        // The repository is built inline rather than bound in the graph, so only this interactor
        // holds it.
        val notificationCenterRepository = NotificationCenterRepositoryImpl(beamerApi)
        return NotificationCenterInteractor(
            context,
            referenceDataInteractor,
            userInteractor,
            languageInteractor,
            notificationCenterRepository,
            "www.shop.example".removePrefix("www.")
        )
    }

    @Singleton
    @Provides
    fun provideOver18Interactor(sharedPreferences: SharedPreferences) =
        Over18Interactor(sharedPreferences)

    @Singleton
    @Provides
    fun providePdfDownloadInteractor(pdfDownloadApi: PdfDownloadApi, context: Context) =
        PdfDownloadInteractor(pdfDownloadApi, context)

    @Singleton
    @Provides
    fun providePlacesPredictionInteractor(context: Context): PlacesInteractor {
        // The API key is read from a string resource once, when the singleton is first built.
        return PlacesInteractor(
            context.getString(R.string.google_places_api_key),
            context
        )
    }

    @Singleton
    @Provides
    fun provideQueueItInteractor(
        referenceDataInteractor: ReferenceDataInteractor,
        languageInteractor: LanguageInteractor,
        sharedPreferences: SharedPreferences
    ): QueueItInteractor {
        // The QueueIt store is created inline over the shared preferences and cannot be injected
        // anywhere else.
        val dataStore = QueueItSharedPrefDataStore(sharedPreferences)
        return QueueItInteractor(referenceDataInteractor, languageInteractor, dataStore)
    }

    @Singleton
    @Provides
    fun provideRatingInteractor(context: Context) = RatingInteractor(context)

    @Singleton
    @Provides
    fun provideReferenceDataInteractor(
        referenceDataStore: ReferenceDataStore,
        rdApi: RDApi,
        context: Context
    ): ReferenceDataInteractor {

        // IS_TABLET is resolved from the current configuration's resource qualifiers when the
        // singleton is first built. The Boolean is then fixed for the singleton's lifetime, so
        // later configuration changes do not reach the reference-data interactor.
        return ReferenceDataInteractorImpl(
            referenceDataStore, rdApi,
            context.resources.getBoolean(R.bool.IS_TABLET)
        )
    }


    @Singleton
    @Provides
    fun provideSharedPrefRDStore(sharedPreferences: SharedPreferences): ReferenceDataStore {
        // Bound as ReferenceDataStore, which is the type provideReferenceDataInteractor asks for.
        return SharedPrefRDStore(sharedPreferences)
    }

    @Singleton
    @Provides
    fun provideSubscriptionDataStore(sharedPreferences: SharedPreferences): SubscriptionDataStore {
        return SubscriptionDataStoreImpl(sharedPreferences)
    }

    @Singleton
    @Provides
    fun provideSubscriptionInteractor(
        subscriptionDataStore: SubscriptionDataStore,
        userInteractor: UserInteractor,
        referenceDataInteractor: ReferenceDataInteractor
    ): SubscriptionInteractor {
        // Shares the UserInteractor and ReferenceDataInteractor singletons with the other
        // providers.
        return SubscriptionInteractorImpl(subscriptionDataStore, userInteractor,referenceDataInteractor)
    }

    @Singleton
    @Provides
    fun provideSynapseInteractor(synapseAPI: SynapseApi): SynapseInteractor =
        SynapseInteractor(synapseAPI)


    @Singleton
    @Provides
    fun provideUserDataStore(
        sharedPreferences: SharedPreferences,
        context: Context
    ): UserDataStore {
        // Opens a second, private preferences file alongside the shared one. getSharedPreferences
        // returns the same instance for the same name within the process, so any other reader of
        // "config_private_prefs" sees the same data.
        val privatePrefs = context.getSharedPreferences("config_private_prefs", Context.MODE_PRIVATE)
        return UserDataStoreImpl(sharedPreferences, privatePrefs)
    }

    /**
     * AccountApi is wrapped in dagger.Lazy, so the API object is not created until
     * UserInteractorImpl first calls get().
     */
    @Singleton
    @Provides
    fun provideUserInteractor(
        userDataStore: UserDataStore,
        lazyAccountApi: dagger.Lazy<AccountApi>,
    ): UserInteractor = UserInteractorImpl(userDataStore, lazyAccountApi)


    @Singleton
    @Provides
    fun provideZipCodesInteractor(cartAndCheckoutApi: CartAndCheckoutApi): ZipCodesInteractor {
        return ZipCodesInteractor(cartAndCheckoutApi)
    }

    @Singleton
    @Provides
    fun provideAccountAddressInteractor(accountApi: AccountApi) = AccountAddressInteractor(accountApi)

    /**
     * Billing and shipping both wrap the same CheckoutAddressInteractor singleton that checkout
     * and login use.
     */
    @Singleton
    @Provides
    fun provideBillingAddressInteractor(
        checkoutAddressInteractor: CheckoutAddressInteractor,
        accountApi: AccountApi
    ) = BillingAddressInteractor(checkoutAddressInteractor, accountApi)

    /**
     * The constructor call takes cartAndCheckoutApi before accountApi, which is the reverse of the
     * parameter list. Because the two have different types, Dagger's by-type matching is
     * unaffected.
     */
    @Singleton
    @Provides
    fun provideCheckoutAddressInteractor(
        accountApi: AccountApi,
        cartAndCheckoutApi: CartAndCheckoutApi,
        tokenInteractor: TokenInteractor
    ): CheckoutAddressInteractor = CheckoutAddressInteractorImpl(cartAndCheckoutApi, accountApi, tokenInteractor)

    @Singleton
    @Provides
    fun provideAvailablePaymentMethodInteractor(cartAndCheckoutApi: CartAndCheckoutApi) =
        AvailablePaymentMethodInteractor(cartAndCheckoutApi)

    @Singleton
    @Provides
    fun provideShippingAddressInteractor(
        checkoutAddressInteractor: CheckoutAddressInteractor,
        accountApi: AccountApi
    ) = ShippingAddressInteractor(checkoutAddressInteractor, accountApi)


    @Singleton
    @Provides
    fun provideAliasInteractor(accountApi: AccountApi) = AliasInteractor(accountApi)
}
