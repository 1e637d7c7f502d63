/*
 * Declares the contract of an application-wide object graph: one group of methods hands out shared
 * interactors, network APIs, analytics helpers, a Google sign-in client, the application Context
 * and a FAQ view model, and a second group fills the dependencies of particular activities and one
 * fragment. Callers that are not injected fetch what they need through the provision methods.
 * Screens listed in the inject overloads instead pass themselves in once, typically early in their
 * lifecycle, before they touch any injected field. The interface holds no state itself; whatever
 * scoping or sharing the returned objects have is decided by its implementation.
 */
package ch.mitaza.android.dagger.components

import android.content.Context

import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.PdfDownloadInteractor
import ch.mitaza.android.domain.PlacesInteractor
import ch.mitaza.android.domain.ZipCodesInteractor
import ch.mitaza.android.domain.address.AccountAddressInteractor
import ch.mitaza.android.domain.address.BillingAddressInteractor
import ch.mitaza.android.domain.address.CheckoutAddressInteractor
import ch.mitaza.android.domain.address.ShippingAddressInteractor
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.domain.checkout.CheckoutInteractor
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.payment.AliasInteractor
import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor
import ch.mitaza.android.domain.queueit.QueueItInteractor
import ch.mitaza.android.domain.rating.RatingInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.synapse.SynapseInteractor
import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.api.AuthenticationApi
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.ato.ATOApi
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewFragment
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity
import ch.mitaza.android.presentation.dealproduct.view.AbstractDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity
import ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel.DeepLinkParser
import ch.mitaza.android.presentation.faq.viewmodel.FaqViewModel
import ch.mitaza.android.presentation.information.AboutAndTermsActivity
import ch.mitaza.android.presentation.information.InformationActivity
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mitaza.android.search.domain.RecentlyViewedInteractor
import ch.mitaza.android.search.domain.SearchHistoryInteractor
import ch.mitaza.android.search.domain.SearchInteractor

import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * Exposing a type here is what makes it reachable from outside the graph, so a new dependency a
 * caller needs must get its own provision method.
 */
interface ApplicationComponent {

    /**
     * Returns the application-level Context rather than an activity one, so it is fine for objects
     * that outlive a single screen.
     */
    fun applicationContext(): Context

    fun provideApproovInteractor(): ApproovInteractor
    fun provideAnalyticsHelper(): GoogleAnalyticsHelper
    fun provideAdjustAnalyticsHelper(): AdjustAnalyticsHelper
    fun provideSearchInteractor(): SearchInteractor
    fun provideSearchHistoryInteractor(): SearchHistoryInteractor
    fun provideUserInteractor(): UserInteractor
    fun provideLanguageInteractor(): LanguageInteractor
    fun provideCartInteractor(): CartInteractor
    /**
     * Raw network APIs are exposed next to the interactors, so callers can reach these endpoints
     * directly as well as through the domain layer.
     */
    fun provideCartAndCheckoutApi(): CartAndCheckoutApi
    fun provideAccountApi(): AccountApi
    fun provideLoginInteractor(): LoginInteractor
    fun provideTokenInteractor(): TokenInteractor
    fun provideAccountAddressInteractor(): AccountAddressInteractor
    fun provideBillingAddressInteractor(): BillingAddressInteractor
    fun provideShippingAddressInteractor(): ShippingAddressInteractor
    fun provideCheckoutAddressInteractor(): CheckoutAddressInteractor
    fun provideNotificationCenterInteractor(): NotificationCenterInteractor
    fun provideRecentlyViewedInteractor(): RecentlyViewedInteractor
    fun provideCheckoutInteractor(): CheckoutInteractor
    fun provideRatingInteractor(): RatingInteractor
    fun provideReferenceDataInteractor(): ReferenceDataInteractor
    fun provideDataApi(): DataApi
    /**
     * The Google sign-in client is given out as a library type, so callers depend on the Play
     * Services API rather than on an app wrapper.
     */
    fun provideGoogleSignInClient(): GoogleSignInClient
    fun providePdfDownloadInteractor(): PdfDownloadInteractor
    fun provideZipCodesInteractor(): ZipCodesInteractor
    fun providePlacesInteractor(): PlacesInteractor
    fun provideDeepLinkParser(): DeepLinkParser
    fun provideAliasInteractor(): AliasInteractor
    fun provideAuthenticationApi(): AuthenticationApi
    fun provideAvailablePaymentMethodInteractor(): AvailablePaymentMethodInteractor
    fun provideSynapseInteractor(): SynapseInteractor
    fun provideQueueItInteractor(): QueueItInteractor
    fun provideATOApi(): ATOApi
    fun provideChannelInteractor(): ChannelInteractor
    /**
     * A view model is handed out here like any other dependency instead of being built by a
     * screen.
     */
    fun provideFaqViewModel(): FaqViewModel

    /**
     * Each overload fills the injectable members of one screen type, and a screen type missing
     * from this list cannot be injected.
     */
    fun inject(target: ChannelViewFragment)
    fun inject(target: CollectionActivity)
    /**
     * Kotlin picks the overload from the static type at the call site, so a screen passed in
     * through a variable of a supertype gets that supertype's overload and only that type's
     * members.
     */
    fun inject(target: AbstractDealActivity)
    fun inject(target: DotdActivity)
    fun inject(target: ProductActivity)
    fun inject(target: AboutAndTermsActivity)
    fun inject(target: InformationActivity)
    fun inject(target: MainActivity)
}
