/*
 * Loads one deal category from the API, picks the product to show, maps it to DealDisplayData and
 * publishes the result through a BehaviorSubject. It also handles add-to-cart, sharing, reviews,
 * the gallery and variant selection. setItemIds stores the channel, category and product ids and
 * starts the first load. addToCart, getShareUrl, goToCustomerReviews, onImageClick and
 * onVariantSelected read categoryNM or currentlyDisplayedData without null checks, so they expect
 * a finished load. Network loads and variant refreshes both go through refreshData, which reports
 * the context to the notification center, builds the display data and emits it, with analytics
 * events sent along the way.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.UrlInteractor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.networking.api.DataApi;
import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.networking.models.data.CategoryFullNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.DealDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mitaza.android.presentation.dealproduct.view.AffiliateDealWebViewActivity;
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
import java.util.Iterator;

import retrofit2.HttpException;

public class DealViewModelImpl extends HandledErrorViewModelImpl implements DealViewModel {

    private final Context context;
    private CartInteractor cartInteractor;
    private DataApi dataApi;
    /**
     * A BehaviorSubject, so a view that subscribes after a load still receives the latest display
     * data.
     */
    private Subject<DealDisplayData> subject;
    /**
     * Emits true only when an add leaves the cart with exactly one item.
     */
    private Subject<Boolean> cartRefreshSubject;
    private String channelSlug;
    private long categoryId;
    private CategoryFullNM categoryNM;
    /**
     * Zero means no product has been chosen yet, in which case the first category load picks one.
     */
    private long selectedProductId;
    /**
     * Last emitted display data. It is passed into the next mapping and read by the gallery and
     * variant methods, so it is null until the first load succeeds.
     */
    private DealDisplayData currentlyDisplayedData;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private AdjustAnalyticsHelper adjustAnalyticsHelper;
    private LanguageInteractor languageInteractor;
    private NotificationCenterInteractor notificationCenterInteractor;
    private RecentlyViewedInteractor recentlyViewedInteractor;

    public DealViewModelImpl(Context context, DataApi dataApi, CartInteractor cartInteractor,
                             GoogleAnalyticsHelper googleAnalyticsHelper,
                             AdjustAnalyticsHelper adjustAnalyticsHelper,
                             LanguageInteractor languageInteractor,
                             NotificationCenterInteractor
                             notificationCenterInteractor, RecentlyViewedInteractor
                             recentlyViewedInteractor) {
        this.context = context;
        this.cartInteractor = cartInteractor;
        this.dataApi = dataApi;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.adjustAnalyticsHelper = adjustAnalyticsHelper;
        this.languageInteractor = languageInteractor;
        this.notificationCenterInteractor = notificationCenterInteractor;
        this.recentlyViewedInteractor = recentlyViewedInteractor;
        subject = BehaviorSubject.create();
        cartRefreshSubject = PublishSubject.create();
    }

    /**
     * Builds fresh display data from the category, the previous display data and the selected
     * product. It then tracks the product impression, custom dimension 40 with the category tag,
     * and custom metric 2 with the full price of the first selected variant.
     */
    private DealDisplayData extractRelevantInfo(CategoryFullNM categoryNM) {
        DealDisplayData displayData = new DealDisplayData();
        DealDisplayData.categoryToDealDisplayData(context, displayData, currentlyDisplayedData,
                categoryNM, selectedProductId);
        googleAnalyticsHelper.trackProductDetailImpressionsMain(categoryNM.getProductWithId
                (selectedProductId));
        googleAnalyticsHelper.trackCustomDimension(40, categoryNM.getTag());
        Iterator<DealVariant> iterator = displayData.variants.iterator();
        while (iterator.hasNext()) {
            DealVariant data = iterator.next();
            if (data.isSelected) {
                googleAnalyticsHelper.trackCustomMetric(2, data.fullPrice);
                break;
            }
        }
        return displayData;
    }

    /**
     * Fetches the category by id alone and caches it in categoryNM. With no preselected product,
     * it picks the first product whose availability type is not "sold_out", else the first
     * product: for [A sold_out, B available, C available] it picks B, and if all are sold out it
     * keeps A. Only this automatic pick is saved as recently viewed, and an empty or null product
     * list leaves selectedProductId at zero.
     */
    private Single<CategoryFullNM> getCategoryObservable() {
        return dataApi.getCategory(categoryId, null, null, null, null, null, null, null)
                .doOnSuccess(fullNM -> {
                    categoryNM = fullNM;
                    if (selectedProductId == 0 && fullNM.getProducts() != null && fullNM
                            .getProducts()
                            .size() > 0) {
                        ProductNM productNM = fullNM.getProducts().get(0);
                        selectedProductId = productNM.getId();
                        for (ProductNM product : fullNM.getProducts()) {
                            if (!"sold_out".equals(product.getAvailability().getType())) {
                                selectedProductId = product.getId();
                                productNM = product;
                                break;
                            }
                        }
                        recentlyViewedInteractor.saveItem(ModelsKt.toRecentlyViewedItem
                                (productNM, fullNM.getId(), fullNM.getSaleType()));
                    }
                });
    }

    /**
     * Needs categoryNM to be loaded. An active affiliate offer bypasses the cart: a valid URL
     * opens the affiliate web view and an invalid one shows an alert. Either way the result is
     * false with no message, and no cart request is made.
     */
    @Override
    public Single<AddToCartDisplayData> addToCart(Activity activity, String variant, int quantity) {
        ProductNM product = categoryNM.getProductWithId(selectedProductId);
        if (product != null && product.getAffiliate() != null && product.getAffiliate()
                .isActive()) {
            if (URLUtil.isValidUrl(product.getAffiliate().getUrl())) {
                String url = product.getAffiliate().getUrl();
                googleAnalyticsHelper.trackAffiliateOffer(url);
                adjustAnalyticsHelper.trackAffiliateOffer(url);
                Intent intent = AffiliateDealWebViewActivity.buildIntent(activity, url);
                activity.startActivity(intent);
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.msg_invalid_url)
                        .setPositiveButton(R.string.ok_button_label, null)
                        .show();
            }
            // Pushes the unchanged display data to getData() observers again.
            subject.onNext(currentlyDisplayedData);
            return Single.just(new AddToCartDisplayData(false, null));
        }
        googleAnalyticsHelper.trackAddToCart(product);
        adjustAnalyticsHelper.trackAddToCart(product);
        // Only the first cart emission is used. A total of one item fires a cart refresh event and
        // returns false; any other total returns true.
        return cartInteractor.addToCart(selectedProductId, variant, quantity)
                .firstOrError()
                .map(cartNM -> {
                    if (cartNM.getTotalItems() == 1) {
                        cartRefreshSubject.onNext(true);
                        return new AddToCartDisplayData(false, null);
                    }
                    return new AddToCartDisplayData(true, null);
                })
                .onErrorReturn(throwable -> {
                    // Errors that the base handler consumes produce a result without a message.
                    if (handleError(throwable, false,false)) {
                        return new AddToCartDisplayData(false, null);
                    }
                    if (throwable instanceof HttpException) {
                        HttpException e = (HttpException) throwable;
                        // Integer division groups status codes: 409 gives 4, so the server's
                        // message is shown, while 503 gives 5 and falls through to the generic
                        // text, as non-HTTP errors do.
                        if (e.code() / 100 != 5) {
                            GenericResponseNM genericResponseNM = ErrorNM.fromHttpException
                                    (e);
                            return new AddToCartDisplayData(false, genericResponseNM
                                    .getMessage());
                        }
                    }
                    return new AddToCartDisplayData(false, activity.getString(R.string
                            .generic_error_message));
                });
    }

    @Override
    public Observable<Boolean> cartRefreshEvents() {
        return cartRefreshSubject;
    }

    @Override
    public Observable<DealDisplayData> getData() {
        return subject;
    }

    @Override
    public String getShareUrl() {
        // Tracks the share with both analytics helpers, then builds the URL from the channel slug,
        // the app language code, the category slug and the category id; needs categoryNM to be
        // loaded.
        adjustAnalyticsHelper.trackShare(String.valueOf(categoryId),
                String.valueOf(selectedProductId));
        googleAnalyticsHelper.trackShare(String.valueOf(selectedProductId));
        return UrlInteractor.getCollectionShareUrl(channelSlug,
                languageInteractor.getAppLanguage().getLanguage(), categoryNM.getSlug(),
                categoryId);
    }

    @Override
    public void goToCustomerReviews(Activity activity) {
        String collectionName = categoryNM.getTitle();
        activity.startActivity(ReviewsActivity.buildIntent(activity, categoryId, collectionName));
    }

    @Override
    public void onImageClick(Activity activity, int position, View... transitionViews) {
        // Copied into an ArrayList because GalleryActivity.buildIntent takes one to store as a
        // Serializable extra.
        ArrayList<String> pagerDatas = new ArrayList<>(currentlyDisplayedData.pagerDatas.size());
        pagerDatas.addAll(currentlyDisplayedData.pagerDatas);
        // The category id serves as the gallery's transition-name suffix.
        Intent intent = GalleryActivity.buildIntent(context, currentlyDisplayedData.title,
                pagerDatas, position, String.valueOf(categoryId));
        ActivityUtils.startWithTransitionForResult(activity, intent, 8055, transitionViews);
    }

    @Override
    public void onSuggestedItemClick(MitaZaActivity activity, CrossSellingSuggestion data, View
            imageView, int position) {
        UtilsKt.onDealSuggestionClick(activity, data);
    }

    @Override
    public void onVariantSelected(DealVariant item) {
        // Selection flags change in place on the shown data; only variants whose id matches the
        // chosen item are marked.
        for (DealVariant data : currentlyDisplayedData.variants) {
            data.isSelected = data.id == item.id;
        }
        // Without products, the flags change but nothing is reloaded or saved.
        if (categoryNM.getProducts() == null) {
            return;
        }
        // If no product id matches, selectedProductId stays as it was and the first product is
        // saved as recently viewed.
        ProductNM productNM = categoryNM.getProducts().get(0);
        for (ProductNM product : categoryNM.getProducts()) {
            if (product.getId() == item.id) {
                selectedProductId = item.id;
                // Re-maps the cached category so the display reflects the new product.
                refreshSelectedVariant();
                productNM = product;
                break;
            }
        }
        recentlyViewedInteractor.saveItem(ModelsKt.toRecentlyViewedItem(productNM,
                categoryNM.getId(), categoryNM.getSaleType()));
    }

    @Override
    public void refreshData() {
        refreshData(getCategoryObservable());
    }

    /**
     * Reuses the cached category instead of making a network call.
     */
    private void refreshSelectedVariant() {
        refreshData(Single.just(categoryNM));
    }

    @Override
    public void setItemIds(String channelSlug, long categoryId, long selectedProductId) {
        this.channelSlug = channelSlug;
        this.categoryId = categoryId;
        this.selectedProductId = selectedProductId;
        refreshData();
    }

    @Override
    public void trackWithAdjust() {
        // Does nothing until a product is selected and the category with its products is loaded;
        // it then tracks every product whose id matches.
        if (selectedProductId > 0 && categoryNM != null && categoryNM.getProducts() != null) {
            for (ProductNM product : categoryNM.getProducts()) {
                if (product.getId() == selectedProductId) {
                    adjustAnalyticsHelper.trackProductDealDetails(product);
                }
            }
        }
    }

    /**
     * Work starts on the io scheduler rather than the calling thread, so getData() observers may
     * be called off the main thread. Any sale type other than CITY is reported as "travel". The
     * display data is cached before it is emitted, so later variant clicks act on what was shown.
     */
    private void refreshData(Single<CategoryFullNM> o) {
        o
                .doOnSuccess(categoryFullNM -> {
                    String saleTypeString = categoryFullNM.getSaleType() == SaleType.CITY ?
                            "city" : "travel";
                    notificationCenterInteractor.onContextChanged(null, String.valueOf
                            (categoryFullNM
                            .getId()), null, saleTypeString);
                })
                .map(this::extractRelevantInfo)
                .doOnSuccess(displayData -> currentlyDisplayedData = displayData)
                .subscribeOn(Schedulers.io())
                .subscribe(categoryNM -> subject.onNext(categoryNM), throwable -> {
                    // Errors the base handler does not consume terminate the subject, after which
                    // it delivers no further data.
                    if (!handleError(throwable)) {
                        subject.onError(throwable);
                    }
                });
    }
}
