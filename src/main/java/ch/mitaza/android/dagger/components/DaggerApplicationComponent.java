/*
 * Assembles the app's shared object graph. A Builder collects module instances, and build() passes
 * them to ApplicationComponentImpl, whose constructor wires one Provider per binding inside
 * initialize, in a fixed order. Almost every Provider is wrapped in DoubleCheck, so each store,
 * interceptor, Retrofit client, API and interactor is created lazily on its first get() and then
 * reused by every later caller of the same component. Two DelegateFactory placeholders close
 * dependency cycles: one around the session Retrofit client and one around LanguageInteractor.
 * Callers either pull shared objects through the provide methods or hand screens to the inject
 * overloads, which fill their fields and build a new view model on each call.
 */
package ch.mitaza.android.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.dagger.modules.AnalyticsModule;
import ch.mitaza.android.dagger.modules.AnalyticsModule_ProvideAdjustAnalyticsHelperFactory;
import ch.mitaza.android.dagger.modules.AnalyticsModule_ProvideAnalyticsHelperFactory;
import ch.mitaza.android.dagger.modules.AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory;
import ch.mitaza.android.dagger.modules.BeamerNetworkModule;
import ch.mitaza.android.dagger.modules.BeamerNetworkModule_ProvideBeamerApiFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideAccountAddressInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideAliasInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideApproovInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideBillingAddressInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideCartCacheFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideCartInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideChannelDataStoreFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideChannelInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideCheckoutAddressInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideCheckoutInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideCollectionInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideDeepLinkParserFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideLanguageDataStoreFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideLanguageInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideLoginInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideNotificationCenterInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideOver18InteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvidePdfDownloadInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvidePlacesPredictionInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideQueueItInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideRatingInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideReferenceDataInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideSharedPrefRDStoreFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideShippingAddressInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideSubscriptionDataStoreFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideSubscriptionInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideSynapseInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideUserDataStoreFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideUserInteractorFactory;
import ch.mitaza.android.dagger.modules.InteractorsModule_ProvideZipCodesInteractorFactory;
import ch.mitaza.android.dagger.modules.MainModule;
import ch.mitaza.android.dagger.modules.MainModule_ProvideApplicationFactory;
import ch.mitaza.android.dagger.modules.MainModule_ProvideContextFactory;
import ch.mitaza.android.dagger.modules.MainModule_ProvideDefaultSharedPreferencesFactory;
import ch.mitaza.android.dagger.modules.MainModule_ProvideGoogleSignInClientFactory;
import ch.mitaza.android.dagger.modules.MainModule_ProvideIOExecutorFactory;
import ch.mitaza.android.dagger.modules.MainModule_ProvideMainThreadExecutorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideATOApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideAccountApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideApproovHeaderRetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideApproovHeaderWithATORetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideApproovInterceptorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideAuthenticationApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideCartAndCheckoutApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideConverterFactoryFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideDataApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideDeepLinkSchemaApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideIsInternalIpInterceptorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideLanguageInterceptorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideMiscApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvidePdfDownloadApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideRDApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideTokenApiFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideTokenInteractorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideTokenInterceptorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideUserAgentInterceptorFactory;
import ch.mitaza.android.dagger.modules.MainNetworkModule_ProvideWebSiteRetrofitFactory;
import ch.mitaza.android.dagger.modules.SynapseNetworkModule;
import ch.mitaza.android.dagger.modules.SynapseNetworkModule_ProvideSynapseApiFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideChannelViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideCollectionViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideDealViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideDotdViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideFaqViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideMainViewModelFactory;
import ch.mitaza.android.dagger.modules.ViewModelsModule_ProvideProductViewModelFactory;
import ch.mitaza.android.domain.ApproovInteractor;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.PdfDownloadInteractor;
import ch.mitaza.android.domain.PlacesInteractor;
import ch.mitaza.android.domain.ZipCodesInteractor;
import ch.mitaza.android.domain.address.AccountAddressInteractor;
import ch.mitaza.android.domain.address.BillingAddressInteractor;
import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.address.ShippingAddressInteractor;
import ch.mitaza.android.domain.cart.CartCache;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.channel.ChannelDataStore;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.checkout.CheckoutInteractor;
import ch.mitaza.android.domain.language.LanguageDataStore;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.payment.AliasInteractor;
import ch.mitaza.android.domain.payment.AvailablePaymentMethodInteractor;
import ch.mitaza.android.domain.queueit.QueueItInteractor;
import ch.mitaza.android.domain.rating.RatingInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataStore;
import ch.mitaza.android.domain.subscription.SubscriptionDataStore;
import ch.mitaza.android.domain.subscription.SubscriptionInteractor;
import ch.mitaza.android.domain.synapse.SynapseInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.domain.user.UserDataStore;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AccountApi;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.api.CartAndCheckoutApi;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.api.DeepLinkSchemaApi;
import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.networking.api.PdfDownloadApi;
import ch.mitaza.android.networking.api.RDApi;
import ch.mitaza.android.networking.api.TokenApi;
import ch.mitaza.android.networking.ato.ATOApi;
import ch.mitaza.android.networking.synapse.SynapseApi;
import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewFragment;
import ch.mitaza.android.presentation.channel.regular.view.ChannelViewFragment_MembersInjector;
import ch.mitaza.android.presentation.channel.regular.viewmodel.ChannelViewModel;
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity;
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity_MembersInjector;
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionInteractor;
import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionViewModel;
import ch.mitaza.android.presentation.dealproduct.view.AbstractDealActivity;
import ch.mitaza.android.presentation.dealproduct.view.AbstractDealActivity_MembersInjector;
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity;
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity_MembersInjector;
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity;
import ch.mitaza.android.presentation.dealproduct.view.ProductActivity_MembersInjector;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModel;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModel;
import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModel;
import ch.mitaza.android.presentation.deeplink.entrypoint.viewmodel.DeepLinkParser;
import ch.mitaza.android.presentation.faq.viewmodel.FaqViewModel;
import ch.mitaza.android.presentation.information.AboutAndTermsActivity;
import ch.mitaza.android.presentation.information.AboutAndTermsActivity_MembersInjector;
import ch.mitaza.android.presentation.information.InformationActivity;
import ch.mitaza.android.presentation.information.InformationActivity_MembersInjector;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.presentation.main.view.MainActivity_MembersInjector;
import ch.mitaza.android.presentation.main.viewmodel.MainViewModel;
import ch.mitaza.android.search.data.datasource.api.SearchApi;
import ch.mitaza.android.search.data.datasource.api.SearchModule;
import ch.mitaza.android.search.data.datasource.api.SearchModule_ProvideRecentlyViewedInteractorFactory;
import ch.mitaza.android.search.data.datasource.api.SearchModule_ProvideSearchApiFactory;
import ch.mitaza.android.search.data.datasource.api.SearchModule_ProvideSearchHistoryInteractorFactory;
import ch.mitaza.android.search.data.datasource.api.SearchModule_ProvideSearchInteractorFactory;
import ch.mitaza.android.search.domain.RecentlyViewedInteractor;
import ch.mitaza.android.search.domain.SearchHistoryInteractor;
import ch.mitaza.android.search.domain.SearchInteractor;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds no state of its own. Everything a caller needs is reached through builder(), and all
 * wiring lives in the component instance that the Builder produces.
 */
public final class DaggerApplicationComponent {
  /**
   * Returns a new Builder on every call. Two builders share module instances only if the caller
   * passes the same objects to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before the component is constructed. Only mainModule,
   * mainNetworkModule and synapseNetworkModule can be supplied from outside. The other five fields
   * have no setter, so build() always fills them with default instances.
   */
  public static final class Builder {
    /**
     * Required: build() fails while this is null. It is the sole source of the Context, MyApp,
     * default SharedPreferences, executors and Google sign-in client bindings, and it has no
     * default.
     */
    private MainModule mainModule;

    /**
     * Also required. Every Retrofit client and interceptor comes from it, as do most API bindings
     * and the token interactor.
     */
    private MainNetworkModule mainNetworkModule;

    /**
     * Has no setter, so it is always the default instance that build() creates. The same holds for
     * the beamer, interactors, view models and analytics modules below.
     */
    private SearchModule searchModule;

    /**
     * Optional. If nothing was passed through synapseNetworkModule(...), build() creates a default
     * instance.
     */
    private SynapseNetworkModule synapseNetworkModule;

    private BeamerNetworkModule beamerNetworkModule;

    private InteractorsModule interactorsModule;

    private ViewModelsModule viewModelsModule;

    private AnalyticsModule analyticsModule;

    /**
     * Private, so the only way to obtain a Builder is DaggerApplicationComponent.builder().
     */
    private Builder() {
    }

    /**
     * Checks the two required modules first, in order, so a missing mainModule is reported even
     * when mainNetworkModule is also missing. Defaults are written back into the builder's own
     * fields. Calling build() twice on one Builder therefore reuses the same module instances, but
     * it still yields two independent components, each with its own cached singletons.
     */
    public ApplicationComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming the missing module class
      // when the field is still null, so no half-wired component is ever returned.
      Preconditions.checkBuilderRequirement(mainModule, MainModule.class);
      Preconditions.checkBuilderRequirement(mainNetworkModule, MainNetworkModule.class);
      // A default instance is created only when the field is still empty. For the modules without
      // a setter this branch is always taken on the first build().
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (synapseNetworkModule == null) {
        this.synapseNetworkModule = new SynapseNetworkModule();
      }
      if (beamerNetworkModule == null) {
        this.beamerNetworkModule = new BeamerNetworkModule();
      }
      if (interactorsModule == null) {
        this.interactorsModule = new InteractorsModule();
      }
      if (viewModelsModule == null) {
        this.viewModelsModule = new ViewModelsModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      // The argument order must match the ApplicationComponentImpl constructor's parameter list
      // exactly. All eight modules are non-null here: the first two were checked and the rest were
      // defaulted.
      return new ApplicationComponentImpl(mainModule, mainNetworkModule, searchModule, synapseNetworkModule, beamerNetworkModule, interactorsModule, viewModelsModule, analyticsModule);
    }

    /**
     * checkNotNull rejects null immediately with a NullPointerException, so a null can never reach
     * build(). A second call replaces the stored module. Returns this so setters can be chained.
     */
    public Builder mainModule(MainModule mainModule) {
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    /**
     * Same contract as mainModule(...): null is rejected at once, the last value wins, and the
     * builder is returned for chaining.
     */
    public Builder mainNetworkModule(MainNetworkModule mainNetworkModule) {
      this.mainNetworkModule = Preconditions.checkNotNull(mainNetworkModule);
      return this;
    }

    /**
     * Overrides the default SynapseNetworkModule that build() would otherwise create. Null is
     * rejected here, just as in the required setters.
     */
    public Builder synapseNetworkModule(SynapseNetworkModule synapseNetworkModule) {
      this.synapseNetworkModule = Preconditions.checkNotNull(synapseNetworkModule);
      return this;
    }
  }

  /**
   * Owns every wired Provider for one component. Only viewModelsModule is kept as a field; the
   * other modules are captured by the factories created in initialize and are not needed after
   * construction. The view models are not cached and are rebuilt from the module on each request.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Kept because every view model method, including provideFaqViewModel, passes it to the
     * module's provide methods each time it is called.
     */
    private final ViewModelsModule viewModelsModule;

    /**
     * Cached Context. It feeds many of the factories below and is returned directly by
     * applicationContext().
     */
    private Provider<Context> provideContextProvider;

    /**
     * Cart cache with no inputs besides its module. Because it is cached, CartInteractor and
     * CheckoutInteractor receive the same instance.
     */
    private Provider<CartCache> provideCartCacheProvider;

    /**
     * Default preferences, derived from the MyApp binding rather than from the Context binding.
     * Shared by the language, user, reference-data, channel, subscription and over-18 stores, the
     * queue-it interactor, the user-agent interceptor and the analytics helper.
     */
    private Provider<SharedPreferences> provideDefaultSharedPreferencesProvider;

    private Provider<MyApp> provideApplicationProvider;

    private Provider<LanguageDataStore> provideLanguageDataStoreProvider;

    /**
     * The only binding whose provider is not wrapped in DoubleCheck, so each get() calls the
     * analytics module again instead of reusing a Tracker. It is passed only to the analytics
     * helper factory, which is cached, so the tracker is requested once per helper instance.
     */
    private Provider<Tracker> provideGoogleAnalyticsTrackerProvider;

    private Provider<UserDataStore> provideUserDataStoreProvider;

    private Provider<AccountApi> provideAccountApiProvider;

    private Provider<UserInteractor> provideUserInteractorProvider;

    private Provider<AdjustAnalyticsHelper> provideAdjustAnalyticsHelperProvider;

    private Provider<GoogleAnalyticsHelper> provideAnalyticsHelperProvider;

    private Provider<ReferenceDataStore> provideSharedPrefRDStoreProvider;

    private Provider<Interceptor> provideIsInternalIpInterceptorProvider;

    /**
     * Becomes a DelegateFactory placeholder. The language interceptor and the no-auth Retrofit
     * client need this provider before the LanguageInteractor it stands for can be built.
     */
    private Provider<LanguageInteractor> provideLanguageInteractorProvider;

    private Provider<Interceptor> provideLanguageInterceptorProvider;

    private Provider<Interceptor> provideUserAgentInterceptorProvider;

    private Provider<Converter.Factory> provideConverterFactoryProvider;

    /**
     * Retrofit client without the Approov or token interceptors. It backs RDApi only.
     */
    private Provider<Retrofit> provideNoAuthHeadersRetrofitProvider;

    private Provider<RDApi> provideRDApiProvider;

    private Provider<ReferenceDataInteractor> provideReferenceDataInteractorProvider;

    private Provider<Interceptor> provideApproovInterceptorProvider;

    private Provider<TokenApi> provideTokenApiProvider;

    /**
     * Adds the Approov interceptor but not the token interceptor. It backs DataApi only.
     */
    private Provider<Retrofit> provideApproovHeaderRetrofitProvider;

    private Provider<TokenInteractor> provideTokenInteractorProvider;

    /**
     * Wraps the token interactor. The three session clients take it as input; the Approov-only and
     * no-auth clients do not.
     */
    private Provider<Interceptor> provideTokenInterceptorProvider;

    /**
     * Built from the same inputs as the plain Approov client but as a separate instance, and used
     * only for TokenApi. TokenApi therefore does not depend on the token interceptor, which itself
     * depends on TokenInteractor and through it on TokenApi; routing TokenApi through a session
     * client would close a loop.
     */
    private Provider<Retrofit> provideApproovHeaderWithATORetrofitProvider;

    /**
     * A DelegateFactory placeholder that carries both the Approov and token interceptors. It backs
     * AccountApi, CartAndCheckoutApi and AuthenticationApi.
     */
    private Provider<Retrofit> provideSessionAndApproovHeadersWithATORetrofitProvider;

    private Provider<CartAndCheckoutApi> provideCartAndCheckoutApiProvider;

    private Provider<CartInteractor> provideCartInteractorProvider;

    private Provider<MiscApi> provideMiscApiProvider;

    /**
     * Same interceptor set as the WithATO session client, but wired directly rather than through
     * the placeholder. It backs MiscApi, ATOApi and SearchApi.
     */
    private Provider<Retrofit> provideSessionAndApproovHeadersRetrofitProvider;

    private Provider<DataApi> provideDataApiProvider;

    private Provider<ChannelDataStore> provideChannelDataStoreProvider;

    private Provider<ChannelInteractor> provideChannelInteractorProvider;

    private Provider<AuthenticationApi> provideAuthenticationApiProvider;

    private Provider<BeamerApi> provideBeamerApiProvider;

    private Provider<NotificationCenterInteractor> provideNotificationCenterInteractorProvider;

    private Provider<RatingInteractor> provideRatingInteractorProvider;

    private Provider<SubscriptionDataStore> provideSubscriptionDataStoreProvider;

    private Provider<SubscriptionInteractor> provideSubscriptionInteractorProvider;

    private Provider<GoogleSignInClient> provideGoogleSignInClientProvider;

    private Provider<CheckoutAddressInteractor> provideCheckoutAddressInteractorProvider;

    private Provider<LoginInteractor> provideLoginInteractorProvider;

    private Provider<RecentlyViewedInteractor> provideRecentlyViewedInteractorProvider;

    private Provider<Over18Interactor> provideOver18InteractorProvider;

    private Provider<CollectionInteractor> provideCollectionInteractorProvider;

    private Provider<CheckoutInteractor> provideCheckoutInteractorProvider;

    private Provider<BillingAddressInteractor> provideBillingAddressInteractorProvider;

    private Provider<AccountAddressInteractor> provideAccountAddressInteractorProvider;

    private Provider<ShippingAddressInteractor> provideShippingAddressInteractorProvider;

    private Provider<ZipCodesInteractor> provideZipCodesInteractorProvider;

    /**
     * A third session client built from the same inputs as the other two. It is used only by
     * PdfDownloadApi.
     */
    private Provider<Retrofit> provideSessionAndApproovHeadersForDownloadRetrofitProvider;

    private Provider<PdfDownloadApi> providePdfDownloadApiProvider;

    private Provider<PdfDownloadInteractor> providePdfDownloadInteractorProvider;

    private Provider<QueueItInteractor> provideQueueItInteractorProvider;

    private Provider<AvailablePaymentMethodInteractor> provideAvailablePaymentMethodInteractorProvider;

    private Provider<ApproovInteractor> provideApproovInteractorProvider;

    private Provider<PlacesInteractor> providePlacesPredictionInteractorProvider;

    private Provider<SynapseApi> provideSynapseApiProvider;

    private Provider<SynapseInteractor> provideSynapseInteractorProvider;

    /**
     * Takes the same inputs as the no-auth client except that no reference data is passed in. It
     * backs DeepLinkSchemaApi only.
     */
    private Provider<Retrofit> provideWebSiteRetrofitProvider;

    private Provider<DeepLinkSchemaApi> provideDeepLinkSchemaApiProvider;

    private Provider<DeepLinkParser> provideDeepLinkParserProvider;

    private Provider<Executor> provideIOExecutorProvider;

    private Provider<Executor> provideMainThreadExecutorProvider;

    private Provider<ATOApi> provideATOApiProvider;

    private Provider<AliasInteractor> provideAliasInteractorProvider;

    private Provider<SearchApi> provideSearchApiProvider;

    private Provider<SearchInteractor> provideSearchInteractorProvider;

    private Provider<SearchHistoryInteractor> provideSearchHistoryInteractorProvider;

    /**
     * All wiring happens in initialize before the constructor returns, so every provider field is
     * set by the time callers see the component. No object behind them exists yet: each binding is
     * created on its first get().
     */
    private ApplicationComponentImpl(MainModule mainModuleParam,
        MainNetworkModule mainNetworkModuleParam, SearchModule searchModuleParam,
        SynapseNetworkModule synapseNetworkModuleParam, BeamerNetworkModule beamerNetworkModuleParam,
        InteractorsModule interactorsModuleParam, ViewModelsModule viewModelsModuleParam,
        AnalyticsModule analyticsModuleParam) {
      this.viewModelsModule = viewModelsModuleParam;
      initialize(mainModuleParam, mainNetworkModuleParam, searchModuleParam, synapseNetworkModuleParam, beamerNetworkModuleParam, interactorsModuleParam, viewModelsModuleParam, analyticsModuleParam);

    }

    /**
     * Builds a new ChannelViewModel on every call; only its dependencies are cached. Each get()
     * may trigger first-time creation of a whole chain. For example,
     * provideUserInteractorProvider.get() can create UserDataStore, then AccountApi, then the
     * session client behind the placeholder.
     */
    private ChannelViewModel channelViewModel() {
      return ViewModelsModule_ProvideChannelViewModelFactory.provideChannelViewModel(viewModelsModule, provideUserInteractorProvider.get(), provideChannelInteractorProvider.get(), provideSubscriptionInteractorProvider.get(), provideLoginInteractorProvider.get(), provideAnalyticsHelperProvider.get(), provideAdjustAnalyticsHelperProvider.get(), provideDataApiProvider.get(), provideAuthenticationApiProvider.get());
    }

    /**
     * A new CollectionViewModel on each call. The cart, language and notification-center objects
     * it receives are the same instances other screens get.
     */
    private CollectionViewModel collectionViewModel() {
      return ViewModelsModule_ProvideCollectionViewModelFactory.provideCollectionViewModel(viewModelsModule, provideCollectionInteractorProvider.get(), provideCartInteractorProvider.get(), provideAnalyticsHelperProvider.get(), provideLanguageInteractorProvider.get(), provideAdjustAnalyticsHelperProvider.get(), provideOver18InteractorProvider.get(), provideNotificationCenterInteractorProvider.get());
    }

    /**
     * A new DealViewModel per call. It is the only view model here that receives the Context
     * binding together with RecentlyViewedInteractor but no UserInteractor.
     */
    private DealViewModel dealViewModel() {
      return ViewModelsModule_ProvideDealViewModelFactory.provideDealViewModel(viewModelsModule, provideContextProvider.get(), provideDataApiProvider.get(), provideCartInteractorProvider.get(), provideAnalyticsHelperProvider.get(), provideAdjustAnalyticsHelperProvider.get(), provideLanguageInteractorProvider.get(), provideNotificationCenterInteractorProvider.get(), provideRecentlyViewedInteractorProvider.get());
    }

    /**
     * A new DotdViewModel per call, with the widest input list of the view models. Its first use
     * can resolve user, reference-data, language and notification bindings along with the cart
     * chain.
     */
    private DotdViewModel dotdViewModel() {
      return ViewModelsModule_ProvideDotdViewModelFactory.provideDotdViewModel(viewModelsModule, provideContextProvider.get(), provideUserInteractorProvider.get(), provideDataApiProvider.get(), provideCartInteractorProvider.get(), provideLanguageInteractorProvider.get(), provideAnalyticsHelperProvider.get(), provideAdjustAnalyticsHelperProvider.get(), provideOver18InteractorProvider.get(), provideReferenceDataInteractorProvider.get(), provideNotificationCenterInteractorProvider.get(), provideRecentlyViewedInteractorProvider.get());
    }

    /**
     * Order is a rule here. Each factory receives the current value of every provider field passed
     * to it, so a field must be assigned before any line that hands it on; used earlier, the
     * factory would capture null. For example, default preferences are created from
     * provideApplicationProvider, which is set on the line just above. The two DelegateFactory
     * placeholders are the exception: they are assigned early and filled in later.
     */
    private void initialize(final MainModule mainModuleParam,
        final MainNetworkModule mainNetworkModuleParam, final SearchModule searchModuleParam,
        final SynapseNetworkModule synapseNetworkModuleParam,
        final BeamerNetworkModule beamerNetworkModuleParam,
        final InteractorsModule interactorsModuleParam,
        final ViewModelsModule viewModelsModuleParam,
        final AnalyticsModule analyticsModuleParam) {
      // Every DoubleCheck.provider wrapper caches the first result, with locking, and returns that
      // same instance on later get() calls for the life of this component.
      this.provideContextProvider = DoubleCheck.provider(MainModule_ProvideContextFactory.create(mainModuleParam));
      // Has no dependencies, so it can be wired first. CheckoutInteractor later receives this same
      // provider.
      this.provideCartCacheProvider = DoubleCheck.provider(InteractorsModule_ProvideCartCacheFactory.create(interactorsModuleParam));
      this.provideApplicationProvider = DoubleCheck.provider(MainModule_ProvideApplicationFactory.create(mainModuleParam));
      // Depends on MyApp, which is why provideApplicationProvider is assigned one line earlier.
      this.provideDefaultSharedPreferencesProvider = DoubleCheck.provider(MainModule_ProvideDefaultSharedPreferencesFactory.create(mainModuleParam, provideApplicationProvider));
      this.provideLanguageDataStoreProvider = DoubleCheck.provider(InteractorsModule_ProvideLanguageDataStoreFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider));
      this.provideGoogleAnalyticsTrackerProvider = AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory.create(analyticsModuleParam, provideApplicationProvider);
      // One cached user store, built from preferences and Context, so every consumer of
      // UserInteractor sees the same stored user state.
      this.provideUserDataStoreProvider = DoubleCheck.provider(InteractorsModule_ProvideUserDataStoreFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider, provideContextProvider));
      // Cyclic dependency: the delegate is set once the token interceptor exists
      this.provideSessionAndApproovHeadersWithATORetrofitProvider = new DelegateFactory<>();
      // AccountApi is handed the placeholder rather than a real client. It is resolved only on its
      // first get(), by which time the delegate has been installed further down in this method.
      this.provideAccountApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideAccountApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersWithATORetrofitProvider));
      // UserInteractor sits inside the session-client cycle: it needs AccountApi, and the token
      // interactor created later needs UserInteractor.
      this.provideUserInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideUserInteractorFactory.create(interactorsModuleParam, provideUserDataStoreProvider, provideAccountApiProvider));
      // The Adjust helper depends on UserInteractor, so its first get() can reach AccountApi and
      // the placeholder.
      this.provideAdjustAnalyticsHelperProvider = DoubleCheck.provider(AnalyticsModule_ProvideAdjustAnalyticsHelperFactory.create(analyticsModuleParam, provideApplicationProvider, provideUserInteractorProvider));
      // The Google analytics helper takes the Adjust helper, the uncached tracker, UserInteractor,
      // preferences and Context. Obtaining it therefore also creates the Adjust helper.
      this.provideAnalyticsHelperProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsHelperFactory.create(analyticsModuleParam, provideGoogleAnalyticsTrackerProvider, provideUserInteractorProvider, provideDefaultSharedPreferencesProvider, provideContextProvider, provideAdjustAnalyticsHelperProvider));
      this.provideSharedPrefRDStoreProvider = DoubleCheck.provider(InteractorsModule_ProvideSharedPrefRDStoreFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider));
      // Second placeholder. LanguageInteractor needs ReferenceDataInteractor, which needs RDApi,
      // which needs the no-auth client, which in turn takes LanguageInteractor both directly and
      // through the language interceptor.
      this.provideLanguageInteractorProvider = new DelegateFactory<>();
      // Depends on the analytics helper, so every Retrofit client below that uses this interceptor
      // pulls in the analytics graph and, through it, UserInteractor.
      this.provideIsInternalIpInterceptorProvider = DoubleCheck.provider(MainNetworkModule_ProvideIsInternalIpInterceptorFactory.create(mainNetworkModuleParam, provideAnalyticsHelperProvider));
      // Receives the language placeholder. It only works because this provider is not resolved
      // until after the delegate is set later in this method.
      this.provideLanguageInterceptorProvider = DoubleCheck.provider(MainNetworkModule_ProvideLanguageInterceptorFactory.create(mainNetworkModuleParam, provideLanguageInteractorProvider));
      this.provideUserAgentInterceptorProvider = DoubleCheck.provider(MainNetworkModule_ProvideUserAgentInterceptorFactory.create(mainNetworkModuleParam, provideDefaultSharedPreferencesProvider));
      this.provideConverterFactoryProvider = DoubleCheck.provider(MainNetworkModule_ProvideConverterFactoryFactory.create(mainNetworkModuleParam));
      // The no-auth client receives the language placeholder twice: directly, and wrapped in the
      // language interceptor.
      this.provideNoAuthHeadersRetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideNoAuthHeadersRetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideIsInternalIpInterceptorProvider, provideLanguageInterceptorProvider, provideUserAgentInterceptorProvider, provideConverterFactoryProvider));
      this.provideRDApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideRDApiFactory.create(mainNetworkModuleParam, provideNoAuthHeadersRetrofitProvider));
      // Combines the preference store, RDApi and Context. It has to be assigned before the next
      // line, which passes this field to the LanguageInteractor factory.
      this.provideReferenceDataInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideReferenceDataInteractorFactory.create(interactorsModuleParam, provideSharedPrefRDStoreProvider, provideRDApiProvider, provideContextProvider));
      // Closes the language cycle. A DelegateFactory accepts its delegate only once. The delegate
      // is DoubleCheck-wrapped, so every holder of the placeholder shares one LanguageInteractor.
      DelegateFactory.setDelegate(provideLanguageInteractorProvider, DoubleCheck.provider(InteractorsModule_ProvideLanguageInteractorFactory.create(interactorsModuleParam, provideApplicationProvider, provideLanguageDataStoreProvider, provideAnalyticsHelperProvider, provideUserInteractorProvider, provideReferenceDataInteractorProvider)));
      // Built from Context alone. All three session clients and both Approov-only clients reuse
      // this one cached interceptor.
      this.provideApproovInterceptorProvider = DoubleCheck.provider(MainNetworkModule_ProvideApproovInterceptorFactory.create(mainNetworkModuleParam, provideContextProvider));
      // Uses the placeholder LanguageInteractor and the now-ready ReferenceDataInteractor, but not
      // the token interceptor.
      this.provideApproovHeaderWithATORetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideApproovHeaderWithATORetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideReferenceDataInteractorProvider, provideIsInternalIpInterceptorProvider, provideUserAgentInterceptorProvider, provideLanguageInterceptorProvider, provideApproovInterceptorProvider, provideConverterFactoryProvider));
      // TokenApi goes through the client without the token interceptor, which keeps token fetching
      // out of the cycle.
      this.provideTokenApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideTokenApiFactory.create(mainNetworkModuleParam, provideApproovHeaderWithATORetrofitProvider));
      // Same inputs as the previous client, but a separate cached instance. It is used for
      // DataApi.
      this.provideApproovHeaderRetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideApproovHeaderRetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideReferenceDataInteractorProvider, provideIsInternalIpInterceptorProvider, provideUserAgentInterceptorProvider, provideLanguageInterceptorProvider, provideApproovInterceptorProvider, provideConverterFactoryProvider));
      // Needs TokenApi and UserInteractor. Through UserInteractor it reaches AccountApi and so the
      // placeholder session client.
      this.provideTokenInteractorProvider = DoubleCheck.provider(MainNetworkModule_ProvideTokenInteractorFactory.create(mainNetworkModuleParam, provideContextProvider, provideTokenApiProvider, provideUserInteractorProvider));
      // Builds the interceptor from the token interactor. It is the last input the session client
      // still lacks.
      this.provideTokenInterceptorProvider = DoubleCheck.provider(MainNetworkModule_ProvideTokenInterceptorFactory.create(mainNetworkModuleParam, provideContextProvider, provideTokenInteractorProvider));
      // Installs the real session client, built with both the Approov and token interceptors.
      // AccountApi, which received the placeholder earlier, now resolves through it, and the APIs
      // wired below receive the same placeholder.
      DelegateFactory.setDelegate(provideSessionAndApproovHeadersWithATORetrofitProvider, DoubleCheck.provider(MainNetworkModule_ProvideSessionAndApproovHeadersWithATORetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideReferenceDataInteractorProvider, provideIsInternalIpInterceptorProvider, provideUserAgentInterceptorProvider, provideLanguageInterceptorProvider, provideApproovInterceptorProvider, provideTokenInterceptorProvider, provideConverterFactoryProvider)));
      // Uses the placeholder-backed session client, so cart and checkout calls carry both the
      // Approov and token interceptors.
      this.provideCartAndCheckoutApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideCartAndCheckoutApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersWithATORetrofitProvider));
      // Combines the shared CartCache, CartAndCheckoutApi and TokenInteractor. Each cached
      // dependency is created only once however many screens inject the cart.
      this.provideCartInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideCartInteractorFactory.create(interactorsModuleParam, provideContextProvider, provideCartCacheProvider, provideCartAndCheckoutApiProvider, provideTokenInteractorProvider));
      // Wired directly with the same inputs as the WithATO variant. Nothing earlier in this method
      // needs it, so no placeholder is required.
      this.provideSessionAndApproovHeadersRetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideSessionAndApproovHeadersRetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideReferenceDataInteractorProvider, provideIsInternalIpInterceptorProvider, provideUserAgentInterceptorProvider, provideLanguageInterceptorProvider, provideApproovInterceptorProvider, provideTokenInterceptorProvider, provideConverterFactoryProvider));
      this.provideMiscApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideMiscApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersRetrofitProvider));
      // DataApi uses the Approov-only client, so its requests carry no token interceptor.
      this.provideDataApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideDataApiFactory.create(mainNetworkModuleParam, provideApproovHeaderRetrofitProvider));
      this.provideChannelDataStoreProvider = DoubleCheck.provider(InteractorsModule_ProvideChannelDataStoreFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider));
      // Needs DataApi and the channel store, both assigned just above. It also depends on the
      // language placeholder, which is already filled at this point.
      this.provideChannelInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideChannelInteractorFactory.create(interactorsModuleParam, provideUserInteractorProvider, provideReferenceDataInteractorProvider, provideDataApiProvider, provideAnalyticsHelperProvider, provideLanguageInteractorProvider, provideChannelDataStoreProvider));
      // Another consumer of the placeholder-backed session client, created after the delegate was
      // set.
      this.provideAuthenticationApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideAuthenticationApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersWithATORetrofitProvider));
      // Built from its own module with no other bindings from this component as input.
      this.provideBeamerApiProvider = DoubleCheck.provider(BeamerNetworkModule_ProvideBeamerApiFactory.create(beamerNetworkModuleParam));
      // Depends on BeamerApi and on the language, reference, user and Context bindings, so its
      // first get() can pull in the token chain through UserInteractor.
      this.provideNotificationCenterInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideNotificationCenterInteractorFactory.create(interactorsModuleParam, provideContextProvider, provideReferenceDataInteractorProvider, provideUserInteractorProvider, provideLanguageInteractorProvider, provideBeamerApiProvider));
      this.provideRatingInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideRatingInteractorFactory.create(interactorsModuleParam, provideContextProvider));
      this.provideSubscriptionDataStoreProvider = DoubleCheck.provider(InteractorsModule_ProvideSubscriptionDataStoreFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider));
      // Combines the subscription store with the shared user and reference-data interactors.
      this.provideSubscriptionInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideSubscriptionInteractorFactory.create(interactorsModuleParam, provideSubscriptionDataStoreProvider, provideUserInteractorProvider, provideReferenceDataInteractorProvider));
      // The Google sign-in client comes from mainModule and Context; LoginInteractor is its
      // consumer among these bindings.
      this.provideGoogleSignInClientProvider = DoubleCheck.provider(MainModule_ProvideGoogleSignInClientFactory.create(mainModuleParam, provideContextProvider));
      // Draws on both AccountApi and CartAndCheckoutApi plus the token interactor. It must be set
      // before the login, checkout, billing and shipping bindings that take it.
      this.provideCheckoutAddressInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideCheckoutAddressInteractorFactory.create(interactorsModuleParam, provideAccountApiProvider, provideCartAndCheckoutApiProvider, provideTokenInteractorProvider));
      // Has the widest fan-in here: authentication, Context, analytics, token, channel, cart,
      // user, Google sign-in and checkout-address bindings. Its first get() can therefore build
      // most of the graph.
      this.provideLoginInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideLoginInteractorFactory.create(interactorsModuleParam, provideAuthenticationApiProvider, provideContextProvider, provideAnalyticsHelperProvider, provideTokenInteractorProvider, provideChannelInteractorProvider, provideCartInteractorProvider, provideUserInteractorProvider, provideGoogleSignInClientProvider, provideCheckoutAddressInteractorProvider));
      // Comes from the search module and needs only Context.
      this.provideRecentlyViewedInteractorProvider = DoubleCheck.provider(SearchModule_ProvideRecentlyViewedInteractorFactory.create(searchModuleParam, provideContextProvider));
      // Needs only the default preferences.
      this.provideOver18InteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideOver18InteractorFactory.create(interactorsModuleParam, provideDefaultSharedPreferencesProvider));
      // Combines DataApi with UserInteractor.
      this.provideCollectionInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideCollectionInteractorFactory.create(interactorsModuleParam, provideDataApiProvider, provideUserInteractorProvider));
      // Receives the same CartCache instance as CartInteractor, so checkout and cart share one
      // cache.
      this.provideCheckoutInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideCheckoutInteractorFactory.create(interactorsModuleParam, provideCartAndCheckoutApiProvider, provideCartCacheProvider, provideUserInteractorProvider, provideTokenInteractorProvider, provideCheckoutAddressInteractorProvider));
      // Billing and shipping receive the same cached CheckoutAddressInteractor, so they work on
      // one shared instance.
      this.provideBillingAddressInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideBillingAddressInteractorFactory.create(interactorsModuleParam, provideCheckoutAddressInteractorProvider, provideAccountApiProvider));
      // Depends on AccountApi alone.
      this.provideAccountAddressInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideAccountAddressInteractorFactory.create(interactorsModuleParam, provideAccountApiProvider));
      // Same inputs as the billing binding: the shared CheckoutAddressInteractor and AccountApi.
      this.provideShippingAddressInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideShippingAddressInteractorFactory.create(interactorsModuleParam, provideCheckoutAddressInteractorProvider, provideAccountApiProvider));
      // Built on CartAndCheckoutApi alone, so it goes through the placeholder-backed session
      // client.
      this.provideZipCodesInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideZipCodesInteractorFactory.create(interactorsModuleParam, provideCartAndCheckoutApiProvider));
      // A separate session client for downloads, with the full interceptor set including the token
      // interceptor.
      this.provideSessionAndApproovHeadersForDownloadRetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideSessionAndApproovHeadersForDownloadRetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideReferenceDataInteractorProvider, provideIsInternalIpInterceptorProvider, provideUserAgentInterceptorProvider, provideLanguageInterceptorProvider, provideApproovInterceptorProvider, provideTokenInterceptorProvider, provideConverterFactoryProvider));
      this.providePdfDownloadApiProvider = DoubleCheck.provider(MainNetworkModule_ProvidePdfDownloadApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersForDownloadRetrofitProvider));
      // Pairs the download API with Context.
      this.providePdfDownloadInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvidePdfDownloadInteractorFactory.create(interactorsModuleParam, providePdfDownloadApiProvider, provideContextProvider));
      // Combines reference data, the language placeholder and default preferences.
      this.provideQueueItInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideQueueItInteractorFactory.create(interactorsModuleParam, provideReferenceDataInteractorProvider, provideLanguageInteractorProvider, provideDefaultSharedPreferencesProvider));
      // Depends on CartAndCheckoutApi alone.
      this.provideAvailablePaymentMethodInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideAvailablePaymentMethodInteractorFactory.create(interactorsModuleParam, provideCartAndCheckoutApiProvider));
      // Takes no other binding; only the module supplies it.
      this.provideApproovInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideApproovInteractorFactory.create(interactorsModuleParam));
      // Needs only Context. It is exposed through providePlacesInteractor.
      this.providePlacesPredictionInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvidePlacesPredictionInteractorFactory.create(interactorsModuleParam, provideContextProvider));
      // Like BeamerApi, built from its own module without any Retrofit client or interceptor from
      // this component.
      this.provideSynapseApiProvider = DoubleCheck.provider(SynapseNetworkModule_ProvideSynapseApiFactory.create(synapseNetworkModuleParam));
      this.provideSynapseInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideSynapseInteractorFactory.create(interactorsModuleParam, provideSynapseApiProvider));
      // The website client omits ReferenceDataInteractor but still uses the internal-IP, language
      // and user-agent interceptors.
      this.provideWebSiteRetrofitProvider = DoubleCheck.provider(MainNetworkModule_ProvideWebSiteRetrofitFactory.create(mainNetworkModuleParam, provideContextProvider, provideLanguageInteractorProvider, provideIsInternalIpInterceptorProvider, provideLanguageInterceptorProvider, provideUserAgentInterceptorProvider, provideConverterFactoryProvider));
      this.provideDeepLinkSchemaApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideDeepLinkSchemaApiFactory.create(mainNetworkModuleParam, provideWebSiteRetrofitProvider));
      // Depends on LoginInteractor and ChannelInteractor, so resolving the parser the first time
      // also builds the login chain.
      this.provideDeepLinkParserProvider = DoubleCheck.provider(InteractorsModule_ProvideDeepLinkParserFactory.create(interactorsModuleParam, provideReferenceDataInteractorProvider, provideDeepLinkSchemaApiProvider, provideChannelInteractorProvider, provideDataApiProvider, provideCartAndCheckoutApiProvider, provideLoginInteractorProvider));
      this.provideIOExecutorProvider = DoubleCheck.provider(MainModule_ProvideIOExecutorFactory.create(mainModuleParam));
      this.provideMainThreadExecutorProvider = DoubleCheck.provider(MainModule_ProvideMainThreadExecutorFactory.create(mainModuleParam));
      // ATOApi uses the directly wired session client, not the placeholder-backed WithATO one.
      this.provideATOApiProvider = DoubleCheck.provider(MainNetworkModule_ProvideATOApiFactory.create(mainNetworkModuleParam, provideSessionAndApproovHeadersRetrofitProvider));
      this.provideAliasInteractorProvider = DoubleCheck.provider(InteractorsModule_ProvideAliasInteractorFactory.create(interactorsModuleParam, provideAccountApiProvider));
      // SearchApi also uses the directly wired session client.
      this.provideSearchApiProvider = DoubleCheck.provider(SearchModule_ProvideSearchApiFactory.create(searchModuleParam, provideSessionAndApproovHeadersRetrofitProvider));
      // Combines SearchApi with the shared CartInteractor.
      this.provideSearchInteractorProvider = DoubleCheck.provider(SearchModule_ProvideSearchInteractorFactory.create(searchModuleParam, provideSearchApiProvider, provideCartInteractorProvider));
      // Search history needs only Context, so creating it pulls in nothing else.
      this.provideSearchHistoryInteractorProvider = DoubleCheck.provider(SearchModule_ProvideSearchHistoryInteractorFactory.create(searchModuleParam, provideContextProvider));
    }

    /**
     * Returns the same cached Context on every call.
     */
    @Override
    public Context applicationContext() {
      return provideContextProvider.get();
    }

    /**
     * Fills the fragment's fields at once; the private injector's return value is discarded.
     */
    @Override
    public void inject(ChannelViewFragment channelViewFragment) {
      injectChannelViewFragment(channelViewFragment);
    }

    /**
     * The inject overloads are chosen from the argument's static type at compile time. A
     * DotdActivity passed through a variable typed AbstractDealActivity lands here and receives a
     * DealViewModel rather than a DotdViewModel.
     */
    @Override
    public void inject(AbstractDealActivity abstractDealActivity) {
      injectAbstractDealActivity(abstractDealActivity);
    }

    @Override
    public void inject(ProductActivity productActivity) {
      // Receives a ProductViewModel through ProductActivity's own injector.
      injectProductActivity(productActivity);
    }

    @Override
    public void inject(DotdActivity dotdActivity) {
      // Receives a DotdViewModel through DotdActivity's own injector.
      injectDotdActivity(dotdActivity);
    }

    @Override
    public void inject(AboutAndTermsActivity aboutAndTermsActivity) {
      injectAboutAndTermsActivity(aboutAndTermsActivity);
    }

    @Override
    public void inject(InformationActivity informationActivity) {
      injectInformationActivity(informationActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(CollectionActivity collectionActivity) {
      injectCollectionActivity(collectionActivity);
    }

    /**
     * This and the provide methods that follow return the component-wide cached instance, so
     * callers share state with the injected screens.
     */
    @Override
    public GoogleAnalyticsHelper provideAnalyticsHelper() {
      // Obtaining this helper also creates the Adjust helper and the tracker on first use.
      return provideAnalyticsHelperProvider.get();
    }

    @Override
    public AdjustAnalyticsHelper provideAdjustAnalyticsHelper() {
      return provideAdjustAnalyticsHelperProvider.get();
    }

    @Override
    public UserInteractor provideUserInteractor() {
      // The first call can build the user store, AccountApi and the session client behind the
      // placeholder.
      return provideUserInteractorProvider.get();
    }

    @Override
    public ReferenceDataInteractor provideReferenceDataInteractor() {
      // The first call can create the no-auth client and LanguageInteractor, because reference
      // data and language are wired in a cycle.
      return provideReferenceDataInteractorProvider.get();
    }

    @Override
    public LoginInteractor provideLoginInteractor() {
      // One of the heaviest first calls here, given how many bindings LoginInteractor draws in.
      return provideLoginInteractorProvider.get();
    }

    @Override
    public ChannelInteractor provideChannelInteractor() {
      return provideChannelInteractorProvider.get();
    }

    @Override
    public TokenInteractor provideTokenInteractor() {
      // The same TokenInteractor instance the token interceptor uses.
      return provideTokenInteractorProvider.get();
    }

    @Override
    public CartInteractor provideCartInteractor() {
      // The same CartInteractor that MainActivity and the view models receive.
      return provideCartInteractorProvider.get();
    }

    @Override
    public RecentlyViewedInteractor provideRecentlyViewedInteractor() {
      return provideRecentlyViewedInteractorProvider.get();
    }

    @Override
    public DataApi provideDataApi() {
      return provideDataApiProvider.get();
    }

    @Override
    public RatingInteractor provideRatingInteractor() {
      return provideRatingInteractorProvider.get();
    }

    @Override
    public SynapseInteractor provideSynapseInteractor() {
      return provideSynapseInteractorProvider.get();
    }

    @Override
    public ApproovInteractor provideApproovInteractor() {
      return provideApproovInteractorProvider.get();
    }

    @Override
    public QueueItInteractor provideQueueItInteractor() {
      return provideQueueItInteractorProvider.get();
    }

    /**
     * Sets only the language interactor; the returned instance is ignored by the inject overload.
     */
    private AboutAndTermsActivity injectAboutAndTermsActivity(AboutAndTermsActivity instance) {
      AboutAndTermsActivity_MembersInjector.injectLanguageInteractor(instance, provideLanguageInteractorProvider.get());
      return instance;
    }

    /**
     * Builds a new DealViewModel per injection, so two activities never share one.
     */
    private AbstractDealActivity injectAbstractDealActivity(AbstractDealActivity instance) {
      AbstractDealActivity_MembersInjector.injectViewModel(instance, dealViewModel());
      return instance;
    }

    /**
     * Injects in this order: channel interactor, a freshly built view model, then the analytics
     * helper. The view model receives the same cached channel interactor and analytics helper that
     * the fragment gets directly.
     */
    private ChannelViewFragment injectChannelViewFragment(ChannelViewFragment instance) {
      ChannelViewFragment_MembersInjector.injectChannelInteractor(instance, provideChannelInteractorProvider.get());
      ChannelViewFragment_MembersInjector.injectViewModel(instance, channelViewModel());
      ChannelViewFragment_MembersInjector.injectGoogleAnalyticsHelper(instance, provideAnalyticsHelperProvider.get());
      return instance;
    }

    /**
     * Each injection creates a new CollectionViewModel.
     */
    private CollectionActivity injectCollectionActivity(CollectionActivity instance) {
      CollectionActivity_MembersInjector.injectViewModel(instance, collectionViewModel());
      return instance;
    }

    /**
     * Uses DotdActivity's own injector with a new DotdViewModel per call.
     */
    private DotdActivity injectDotdActivity(DotdActivity instance) {
      DotdActivity_MembersInjector.injectViewModel(instance, dotdViewModel());
      return instance;
    }

    /**
     * Same single field as the about-and-terms screen, and the same cached LanguageInteractor.
     */
    private InformationActivity injectInformationActivity(InformationActivity instance) {
      InformationActivity_MembersInjector.injectLanguageInteractor(instance, provideLanguageInteractorProvider.get());
      return instance;
    }

    /**
     * Five fields are set in this order. The LanguageInteractor injected here is the same instance
     * passed into the new MainViewModel.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectCartInteractor(instance, provideCartInteractorProvider.get());
      MainActivity_MembersInjector.injectLanguageInteractor(instance, provideLanguageInteractorProvider.get());
      MainActivity_MembersInjector.injectViewModel(instance, mainViewModel());
      MainActivity_MembersInjector.injectRatingInteractor(instance, provideRatingInteractorProvider.get());
      MainActivity_MembersInjector.injectAdjustAnalyticsHelper(instance, provideAdjustAnalyticsHelperProvider.get());
      return instance;
    }

    /**
     * Each injection creates a new ProductViewModel.
     */
    private ProductActivity injectProductActivity(ProductActivity instance) {
      ProductActivity_MembersInjector.injectViewModel(instance, productViewModel());
      return instance;
    }

    /**
     * Takes MiscApi and AuthenticationApi, so building it resolves both the directly wired and the
     * placeholder-backed session clients.
     */
    private MainViewModel mainViewModel() {
      return ViewModelsModule_ProvideMainViewModelFactory.provideMainViewModel(viewModelsModule, provideAnalyticsHelperProvider.get(), provideMiscApiProvider.get(), provideLanguageInteractorProvider.get(), provideChannelInteractorProvider.get(), provideReferenceDataInteractorProvider.get(), provideUserInteractorProvider.get(), provideAuthenticationApiProvider.get(), provideNotificationCenterInteractorProvider.get());
    }

    /**
     * A new view model per call. Its dependencies mirror those of the deal-of-the-day view model
     * without the Context binding.
     */
    private ProductViewModel productViewModel() {
      return ViewModelsModule_ProvideProductViewModelFactory.provideProductViewModel(viewModelsModule, provideDataApiProvider.get(), provideCartInteractorProvider.get(), provideUserInteractorProvider.get(), provideLanguageInteractorProvider.get(), provideAnalyticsHelperProvider.get(), provideAdjustAnalyticsHelperProvider.get(), provideOver18InteractorProvider.get(), provideReferenceDataInteractorProvider.get(), provideNotificationCenterInteractorProvider.get(), provideRecentlyViewedInteractorProvider.get());
    }

    @Override
    public ATOApi provideATOApi() {
      // Backed by the directly wired session client.
      return provideATOApiProvider.get();
    }

    @Override
    public AccountApi provideAccountApi() {
      // Resolves through the session-client placeholder, which is filled before the component is
      // returned.
      return provideAccountApiProvider.get();
    }

    @Override
    public AuthenticationApi provideAuthenticationApi() {
      return provideAuthenticationApiProvider.get();
    }

    @Override
    public CheckoutAddressInteractor provideCheckoutAddressInteractor() {
      return provideCheckoutAddressInteractorProvider.get();
    }

    @Override
    public BillingAddressInteractor provideBillingAddressInteractor() {
      // Shares its CheckoutAddressInteractor with the shipping and checkout bindings.
      return provideBillingAddressInteractorProvider.get();
    }

    @Override
    public ShippingAddressInteractor provideShippingAddressInteractor() {
      return provideShippingAddressInteractorProvider.get();
    }

    @Override
    public AccountAddressInteractor provideAccountAddressInteractor() {
      return provideAccountAddressInteractorProvider.get();
    }

    @Override
    public CheckoutInteractor provideCheckoutInteractor() {
      // Shares CartCache with CartInteractor.
      return provideCheckoutInteractorProvider.get();
    }

    @Override
    public ZipCodesInteractor provideZipCodesInteractor() {
      return provideZipCodesInteractorProvider.get();
    }

    @Override
    public NotificationCenterInteractor provideNotificationCenterInteractor() {
      return provideNotificationCenterInteractorProvider.get();
    }

    @Override
    public PdfDownloadInteractor providePdfDownloadInteractor() {
      return providePdfDownloadInteractorProvider.get();
    }

    @Override
    public CartAndCheckoutApi provideCartAndCheckoutApi() {
      return provideCartAndCheckoutApiProvider.get();
    }

    @Override
    public AvailablePaymentMethodInteractor provideAvailablePaymentMethodInteractor() {
      return provideAvailablePaymentMethodInteractorProvider.get();
    }

    @Override
    public PlacesInteractor providePlacesInteractor() {
      // Exposed as PlacesInteractor but backed by the places-prediction binding.
      return providePlacesPredictionInteractorProvider.get();
    }

    @Override
    public LanguageInteractor provideLanguageInteractor() {
      // Returns the instance held by the language placeholder's delegate.
      return provideLanguageInteractorProvider.get();
    }

    @Override
    public DeepLinkParser provideDeepLinkParser() {
      // The first call builds the website client and the login chain.
      return provideDeepLinkParserProvider.get();
    }

    @Override
    public AliasInteractor provideAliasInteractor() {
      return provideAliasInteractorProvider.get();
    }

    @Override
    public GoogleSignInClient provideGoogleSignInClient() {
      return provideGoogleSignInClientProvider.get();
    }

    @Override
    public FaqViewModel provideFaqViewModel() {
      // Unlike the provide methods for shared objects, returns a new FaqViewModel on every call;
      // only MiscApi is shared.
      return ViewModelsModule_ProvideFaqViewModelFactory.provideFaqViewModel(viewModelsModule, provideMiscApiProvider.get());
    }

    @Override
    public SearchInteractor provideSearchInteractor() {
      // Returns the cached SearchInteractor, built on the directly wired session client and the
      // shared CartInteractor.
      return provideSearchInteractorProvider.get();
    }

    @Override
    public SearchHistoryInteractor provideSearchHistoryInteractor() {
      // Returns the cached history interactor, which depends only on Context.
      return provideSearchHistoryInteractorProvider.get();
    }
  }
}
