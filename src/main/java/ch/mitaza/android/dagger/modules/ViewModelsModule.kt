/*
 * Tells Dagger how to build each view model. Every provider takes its dependencies as parameters,
 * which Dagger resolves from other bindings, and passes them to a constructor. Most return an
 * implementation class under its interface type, while CollectionViewModel and FaqViewModel are
 * built and returned as themselves. No provider is scoped, so each injection gets a new instance.
 * Dagger matches provider parameters by type, so only the order at each constructor call must
 * match that constructor.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context

import ch.mitaza.android.analytics.AdjustAnalyticsHelper
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.domain.LoginInteractor
import ch.mitaza.android.domain.Over18Interactor
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.domain.channel.ChannelInteractor
import ch.mitaza.android.domain.language.LanguageInteractor
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.subscription.SubscriptionInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.AuthenticationApi
import ch.mitaza.android.networking.api.DataApi
import ch.mitaza.android.networking.api.MiscApi
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModel
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModelImpl
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionInteractor
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionViewModel
import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModel
import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModelImpl
import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModel
import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModelImpl
import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModel
import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModelImpl
import ch.mitaza.android.presentation.faq.viewmodel.FaqViewModel
import ch.mitaza.android.presentation.main.viewmodel.MainViewModel
import ch.mitaza.android.presentation.main.viewmodel.MainViewModelImpl
import ch.mitaza.android.search.domain.RecentlyViewedInteractor

import dagger.Module
import dagger.Provides

/**
 * The module has no fields. The component must supply a binding for every parameter type listed
 * below, or the Dagger graph fails to compile.
 */
@Module
class ViewModelsModule {

    /**
     * Returns ChannelViewModelImpl as a ChannelViewModel. Besides the user, channel, subscription
     * and login interactors, it gets DataApi and AuthenticationApi directly. It receives no
     * language, over-18, reference-data or notification dependencies.
     */
    @Provides
    fun provideChannelViewModel(
            userInteractor: UserInteractor,
            channelInteractor: ChannelInteractor,
            subscriptionInteractor: SubscriptionInteractor,
            loginInteractor: LoginInteractor,
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            adjustAnalyticsHelper: AdjustAnalyticsHelper,
            dataApi: DataApi,
            authenticationApi: AuthenticationApi): ChannelViewModel =
            ChannelViewModelImpl(userInteractor,
                    channelInteractor,
                    subscriptionInteractor,
                    loginInteractor,
                    googleAnalyticsHelper,
                    adjustAnalyticsHelper,
                    dataApi,
                    authenticationApi)

    /**
     * The class built here is also the return type, so there is no interface between callers and
     * this constructor. It is the only provider that takes Over18Interactor without
     * ReferenceDataInteractor.
     */
    @Provides
    fun provideCollectionViewModel(
            collectionInteractor: CollectionInteractor,
            cartInteractor: CartInteractor,
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            languageInteractor: LanguageInteractor,
            adjustAnalyticsHelper: AdjustAnalyticsHelper,
            over18Interactor: Over18Interactor,
            notificationCenterInteractor: NotificationCenterInteractor): CollectionViewModel =
            CollectionViewModel(collectionInteractor,
                    cartInteractor,
                    googleAnalyticsHelper,
                    languageInteractor,
                    adjustAnalyticsHelper,
                    over18Interactor,
                    notificationCenterInteractor)

    /**
     * The Deal and Dotd providers are the only ones that take a Context. Which Context arrives
     * depends on the binding the component supplies, not on this module. The arguments are passed
     * in the same order as the parameters.
     */
    @Provides
    fun provideDealViewModel(
            context: Context,
            dataApi: DataApi,
            cartInteractor: CartInteractor,
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            adjustAnalyticsHelper: AdjustAnalyticsHelper,
            languageInteractor: LanguageInteractor,
            notificationCenterInteractor: NotificationCenterInteractor,
            recentlyViewedInteractor: RecentlyViewedInteractor): DealViewModel =
            DealViewModelImpl(context,
                    dataApi,
                    cartInteractor,
                    googleAnalyticsHelper,
                    adjustAnalyticsHelper,
                    languageInteractor,
                    notificationCenterInteractor,
                    recentlyViewedInteractor)

    /**
     * This provider has the most dependencies, eleven in all. The parameter list puts
     * languageInteractor before googleAnalyticsHelper, but the call passes googleAnalyticsHelper
     * first. That causes no problem, because Dagger binds by type and each argument is passed by
     * its own variable. Only the call's order has to match the DotdViewModelImpl constructor.
     */
    @Provides
    fun provideDotdViewModel(
            context: Context,
            userInteractor: UserInteractor,
            dataApi: DataApi,
            cartInteractor: CartInteractor,
            languageInteractor: LanguageInteractor,
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            adjustAnalyticsHelper: AdjustAnalyticsHelper,
            over18Interactor: Over18Interactor,
            referenceDataInteractor: ReferenceDataInteractor,
            notificationCenterInteractor: NotificationCenterInteractor,
            recentlyViewedInteractor: RecentlyViewedInteractor): DotdViewModel =
            DotdViewModelImpl(context,
                    userInteractor,
                    dataApi,
                    cartInteractor,
                    googleAnalyticsHelper,
                    languageInteractor,
                    adjustAnalyticsHelper,
                    over18Interactor,
                    referenceDataInteractor,
                    notificationCenterInteractor,
                    recentlyViewedInteractor)

    /**
     * MiscApi is the only dependency, and FaqViewModel is built directly with no interface.
     */
    @Provides
    fun provideFaqViewModel(miscApi: MiscApi): FaqViewModel = FaqViewModel(miscApi)

    /**
     * Returns MainViewModelImpl. It is the only provider that takes both MiscApi and
     * AuthenticationApi. It receives no cart, Adjust or over-18 dependencies, and its arguments
     * follow the parameter order.
     */
    @Provides
    fun provideMainViewModel(
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            miscApi: MiscApi,
            languageInteractor: LanguageInteractor,
            channelInteractor: ChannelInteractor,
            referenceDataInteractor: ReferenceDataInteractor,
            userInteractor: UserInteractor,
            authenticationApi: AuthenticationApi,
            notificationCenterInteractor: NotificationCenterInteractor): MainViewModel =
            MainViewModelImpl(googleAnalyticsHelper, miscApi, languageInteractor, channelInteractor,
                    referenceDataInteractor, userInteractor, authenticationApi,
                    notificationCenterInteractor)

    /**
     * Takes the same ten types as the Dotd provider, minus Context. They are passed in a different
     * order: userInteractor comes third, and languageInteractor comes before
     * googleAnalyticsHelper. So any change to one constructor's signature has to be checked
     * against its own call here.
     */
    @Provides
    fun provideProductViewModel(
            dataApi: DataApi,
            cartInteractor: CartInteractor,
            userInteractor: UserInteractor,
            languageInteractor: LanguageInteractor,
            googleAnalyticsHelper: GoogleAnalyticsHelper,
            adjustAnalyticsHelper: AdjustAnalyticsHelper,
            over18Interactor: Over18Interactor,
            referenceDataInteractor: ReferenceDataInteractor,
            notificationCenterInteractor: NotificationCenterInteractor,
            recentlyViewedInteractor: RecentlyViewedInteractor): ProductViewModel =
            ProductViewModelImpl(dataApi,
                    cartInteractor,
                    userInteractor,
                    languageInteractor,
                    googleAnalyticsHelper,
                    adjustAnalyticsHelper,
                    over18Interactor,
                    referenceDataInteractor,
                    notificationCenterInteractor,
                    recentlyViewedInteractor)
}
