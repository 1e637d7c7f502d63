/*
 * Drives a product detail screen. refreshData fetches the product, picks a default option, and
 * zips it with reference data and the cart into a ProductDisplayData that is pushed to getData
 * subscribers. The loaded ProductNM, the selected option id and the last display data are shared
 * state that later calls read. Variant switches rebuild from the cached product, addToCart looks
 * up the selected option in it, and image and review navigation read it to build their intents.
 * addToCart reports its outcomes as values and signals cartRefreshEvents when the cart holds
 * exactly one item.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import android.app.Activity;
import android.view.View;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.Over18Interactor;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.networking.models.ReferenceDataNM;
import ch.mitaza.android.networking.models.cart.CartNM;
import ch.mitaza.android.networking.models.data.OptionNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.RelatedProductNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData;
import ch.mitaza.android.presentation.dealproduct.view.gallery.GalleryActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.reviews.view.ReviewsActivity;
import ch.mitaza.android.search.data.datasource.storage.ModelsKt;
import ch.mitaza.android.search.domain.RecentlyViewedInteractor;
import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;

import retrofit2.HttpException;

/**
 * Holds the state of one product screen. setItemIds must run before refreshData, and refreshData
 * must emit once before addToCart, goToCustomerReviews, onImageClick or onVariantSelected, because those read productNM
 * or currentlyDisplayedData without null checks.
 */
public class ProductViewModelImpl extends HandledErrorViewModelImpl implements ProductViewModel {
    private String channelSlug;
    private long productId;
    private long categoryId;
    /**
     * Option id of the chosen variant. A value of 0 means none has been chosen yet, which makes
     * refreshData pick a default once the product arrives.
     */
    private long selectedOptionId;
    private DataApi dataApi;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private CartInteractor cartInteractor;
    private UserInteractor userInteractor;
    private LanguageInteractor languageInteractor;
    private Over18Interactor over18Interactor;
    private AdjustAnalyticsHelper adjustAnalyticsHelper;
    private ReferenceDataInteractor referenceDataInteractor;
    private NotificationCenterInteractor notificationCenterInteractor;
    /**
     * Last display data built by refreshData. It is set before the subject emits it and stays null
     * until the first successful build.
     */
    private ProductDisplayData currentlyDisplayedData;
    private RecentlyViewedInteractor recentlyViewedInteractor;
    /**
     * Most recently fetched product, null until getProduct emits. refreshSelectedVariant reuses it
     * instead of fetching again.
     */
    private ProductNM productNM;

    /**
     * A BehaviorSubject, so a subscriber attaching after a load still receives the latest display
     * data.
     */
    private Subject<ProductDisplayData> subject;

    public ProductViewModelImpl(DataApi dataApi,
                                CartInteractor cartInteractor, UserInteractor userInteractor,
                                LanguageInteractor languageInteractor,
                                GoogleAnalyticsHelper googleAnalyticsHelper,
                                AdjustAnalyticsHelper adjustAnalyticsHelper,
                                Over18Interactor over18Interactor,
                                ReferenceDataInteractor referenceDataInteractor,
                                NotificationCenterInteractor notificationCenterInteractor,
                                RecentlyViewedInteractor recentlyViewedInteractor) {
        this.dataApi = dataApi;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.adjustAnalyticsHelper = adjustAnalyticsHelper;
        this.cartInteractor = cartInteractor;
        this.userInteractor = userInteractor;
        this.languageInteractor = languageInteractor;
        this.over18Interactor = over18Interactor;
        this.referenceDataInteractor = referenceDataInteractor;
        this.notificationCenterInteractor = notificationCenterInteractor;
        this.recentlyViewedInteractor = recentlyViewedInteractor;

        this.subject = BehaviorSubject.create();
        this.cartRefreshSubject = PublishSubject.create();
    }

    @Override
    public Single<AddToCartDisplayData> addToCart(Activity activity, String dealName, int amount) {
        // Finds the option matching selectedOptionId. If none matches, the method throws
        // immediately instead of returning a failing Single, so callers see the exception
        // synchronously.
        OptionNM variant = null;
        for (OptionNM optionNM : productNM.getOptions()) {
            if (optionNM.getOptionId() == selectedOptionId) {
                variant = optionNM;
                break;
            }
        }

        if (variant == null) {
            throw new IllegalStateException(String.format("Selected optionId %s for product [%s, %s] not found!", selectedOptionId, productNM.getCategoryId(), productNM.getId()));
        }

        // Analytics fire before the cart request, so an add attempt is tracked even if the request
        // then fails.
        googleAnalyticsHelper.trackAddToCart(productNM);
        adjustAnalyticsHelper.trackAddToCart(productNM);

        // Only the first cart emission is used. An empty stream becomes a NoSuchElementException,
        // which then goes through the error branch below.
        return cartInteractor.addToCart(productId, variant.getAttributeId(), variant.getOptionId(), amount).firstOrError()
                .map(cartNM -> {
                    // A total of exactly 1 triggers a cartRefreshEvents emission and a false flag.
                    // Any other total, for example 3, yields true. Neither case carries a message.
                    if (cartNM.getTotalItems() == 1) {
                        cartRefreshSubject.onNext(true);
                        return new AddToCartDisplayData(false, null);
                    } else {
                        return new AddToCartDisplayData(true, null);
                    }
                })
                .onErrorReturn(throwable -> {
                    // Errors become values here. Errors that handleError claims give no message,
                    // HTTP errors use the message parsed from the response body, and anything else
                    // gets the localized generic message.
                    if (handleError(throwable, false, false)) {
                        return new AddToCartDisplayData(false, null);
                    }
                    if (throwable instanceof HttpException) {
                        GenericResponseNM response = ErrorNM.fromHttpException((HttpException) throwable);
                        return new AddToCartDisplayData(false, response.getMessage());
                    } else {
                        return new AddToCartDisplayData(false, activity.getString(R.string.generic_error_message));
                    }
                });
    }

    /**
     * A PublishSubject: only subscribers attached at the time of an add see its refresh signal,
     * and nothing is replayed to later subscribers.
     */
    private Subject<Boolean> cartRefreshSubject;

    @Override
    public Observable<Boolean> cartRefreshEvents() {
        return cartRefreshSubject;
    }

    @Override
    public Observable<ProductDisplayData> getData() {
        return subject;
    }

    @Override
    public String getShareUrl() {
        // Every call is tracked as a share in both analytics helpers. Before the product loads,
        // the slug path passed to the URL builder is null.
        adjustAnalyticsHelper.trackShare(String.valueOf(categoryId), String.valueOf(productId));
        googleAnalyticsHelper.trackShare(String.valueOf(productId));
        return UrlInteractor.getProductShareUrl(channelSlug, languageInteractor.getAppLanguage().getLanguage(), productNM != null ? productNM.getSlugPath() : null, productId);
    }

    @Override
    public void onImageClick(Activity activity, int position, View... sharedViews) {
        // Copies the image entries into a new ArrayList of the same size, which is handed to
        // GalleryActivity.buildIntent along with the tapped position.
        final ArrayList<String> pagerDatas = new ArrayList<>(currentlyDisplayedData.pagerDatas.size());
        pagerDatas.addAll(currentlyDisplayedData.pagerDatas);

        ActivityUtils.startWithTransitionForResult(activity, GalleryActivity.buildIntent(activity, currentlyDisplayedData.title, pagerDatas, position, String.valueOf(productId)), 8055, sharedViews);
    }

    @Override
    public void onOver18Confirmed() {
        // Confirmation is stored first so the rebuilt display data computes the age-confirmation
        // flag as false. This fetches the product again rather than reusing the cache.
        over18Interactor.setConfirmed();
        refreshData();
    }

    @Override
    public void onSuggestedItemClick(MitaZaActivity activity, CrossSellingSuggestion suggestedItemDisplayData, View itemView, int position) {
        // Tracks the click with the suggestion's list position, then hands navigation to the
        // shared suggestion helper.
        RelatedProductNM relatedProductNM = suggestedItemDisplayData.getRelatedProductNM();

        googleAnalyticsHelper.trackProductClick(relatedProductNM, position);
        adjustAnalyticsHelper.trackProductClick(String.valueOf(relatedProductNM.getId()), String.valueOf(relatedProductNM.getCategoryId()), "product detail");

        UtilsKt.onProductSuggestionClick(activity, suggestedItemDisplayData);
    }

    @Override
    public void setItemIds(String channelSlug, long categoryId, long productId, long selectedOptionId) {
        // Only stores the ids; nothing is loaded until refreshData. Passing 0 as selectedOptionId
        // lets the first load choose an option.
        this.channelSlug = channelSlug;
        this.productId = productId;
        this.categoryId = categoryId;
        this.selectedOptionId = selectedOptionId;
    }

    @Override
    public void onVariantSelected(int position) {
        // position indexes the variant list of the last display data. The rebuild reuses the
        // cached product, but the zip fetches reference data and the cart again.
        selectedOptionId = currentlyDisplayedData.variants.get(position).getId();
        this.refreshSelectedVariant();
    }

    @Override
    public void refreshData() {
        refreshData(dataApi
                .getProduct(productId)
                .doOnNext(productNM -> {
                    this.productNM = productNM;
                    // A selection made earlier, from setItemIds or a variant tap, survives
                    // reloads; a default is chosen only when the id is still 0 and the product has
                    // options. Example: options [A sold_out, B available, C available] select B.
                    // If all are sold out, A stays selected.
                    if (selectedOptionId == 0 && productNM.getOptions() != null && productNM.getOptions().size() > 0) {
                        // Default to the first option, preferring one that isn't sold out
                        selectedOptionId = productNM.getOptions().get(0).getOptionId();
                        for (OptionNM option : productNM.getOptions()) {
                            if (!"sold_out".equals(option.getAvailability().getType())) {
                                selectedOptionId = option.getOptionId();
                                break;
                            }
                        }
                    }
                    // Runs on every product fetch and reports the product's category and brand
                    // under a product context.
                    notificationCenterInteractor.onContextChanged(null, String.valueOf(productNM.getCategoryId()), productNM.getBrand(), "product");
                }));
    }

    @Override
    public void goToCustomerReviews(Activity activity) {
        // The reviews belong to the product's sale.
        activity.startActivity(ReviewsActivity.buildIntent(activity, productNM.getCategoryId(), productNM.getTitle()));
    }

    /**
     * Emits the cached product lazily at subscription, so the zip rebuilds display data for the
     * new selectedOptionId without fetching the product over the network.
     */
    private void refreshSelectedVariant() {
        refreshData(Observable
                .fromCallable(() -> productNM));
    }

    private void refreshData(Observable<ProductNM> productNMObservable) {
        // zip waits for one value from each of the three sources and pairs them in order. If any
        // source completes without emitting, no display data is produced.
        Observable
                .zip(referenceDataInteractor.getReferenceData(),
                        productNMObservable,
                        cartInteractor.getCart(),
                        (ReferenceDataNM referenceData, ProductNM productNM, CartNM cartNM) -> {
                            // Every successful build, including variant switches, saves the
                            // product to recently viewed and sends the impression and
                            // custom-metric analytics.
                            recentlyViewedInteractor.saveItem(ModelsKt.toRecentlyViewedItem(productNM, null, SaleType.PRODUCT));

                            ProductDisplayData displayData = new ProductDisplayData();
                            ProductDisplayData.productToProductDisplayData(referenceData, cartNM, userInteractor, displayData, productNM, selectedOptionId);
                            // The age prompt is shown only when the product requires it and the
                            // user has not yet confirmed.
                            displayData.setAgeConfirmation(productNM.isAgeConfirmationRequired() && !over18Interactor.hasConfirmedIsOver18());

                            googleAnalyticsHelper.trackCustomMetric(2, productNM.getAnchorPrice());
                            googleAnalyticsHelper.trackCustomMetric(3, productNM.getGmm());
                            googleAnalyticsHelper.trackProductDetailImpressionsMain(productNM);

                            return displayData;
                        })
                .subscribeOn(Schedulers.io())
                .doOnNext(productDisplayData -> currentlyDisplayedData = productDisplayData)
                .subscribe(
                        displayData -> subject.onNext(displayData),
                        throwable -> {
                            // Errors that handleError takes care of leave the subject open.
                            // Otherwise the subject terminates with the error, and later builds
                            // are no longer delivered to getData subscribers.
                            if (!handleError(throwable)) {
                                subject.onError(throwable);
                            }
                        }
                );
    }

    @Override
    public void trackWithAdjust() {
        // Skipped until the product has been fetched.
        if (productNM != null) {
            adjustAnalyticsHelper.trackProductDealDetails(productNM);
        }
    }
}
