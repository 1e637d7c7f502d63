/*
 * Loads a deal-of-the-day category together with reference data, maps both into display data and
 * keeps the selected product and option ids that shape that data. setItemIds must run first: it
 * stores the ids and starts the first network fetch. Later product or option changes re-run the
 * mapping on the cached category without fetching again. Add-to-cart, share, reviews and gallery
 * actions read the cached category or the last display data, so they depend on a load having
 * succeeded. An add-to-cart result whose cart holds exactly one item also emits on a separate
 * cart-refresh stream.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import ch.mitaza.android.networking.models.data.CategoryFullNM;
import ch.mitaza.android.networking.models.data.OptionNM;
import ch.mitaza.android.networking.models.data.ProductNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;
import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mitaza.android.presentation.dealproduct.data.DotdDisplayData;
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

public class DotdViewModelImpl extends HandledErrorViewModelImpl implements DotdViewModel {

    private final Context context;
    private UserInteractor userInteractor;
    private CartInteractor cartInteractor;
    private DataApi dataApi;
    private LanguageInteractor languageInteractor;
    private Over18Interactor over18Interactor;
    private ReferenceDataInteractor referenceDataInteractor;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private AdjustAnalyticsHelper adjustAnalyticsHelper;
    private NotificationCenterInteractor notificationCenterInteractor;
    private RecentlyViewedInteractor recentlyViewedInteractor;

    /**
     * BehaviorSubject, so a view that subscribes after a load still receives the latest display
     * data at once.
     */
    private Subject<DotdDisplayData> subject;
    /**
     * PublishSubject: only observers subscribed at the moment of the add-to-cart result receive
     * the refresh event.
     */
    private Subject<Boolean> cartRefreshSubject;

    // Data
    private String channelSlug;
    private long categoryId;
    /**
     * Zero means no product chosen yet; the category fetch then picks a default.
     */
    private long selectedProductId;
    /**
     * Zero means no option chosen; addToCart then falls back to the product's first option.
     */
    private long selectedOptionId;
    /**
     * Last emitted display data, also handed to the mapper as the previous state; null until the
     * first load succeeds.
     */
    private DotdDisplayData currentlyDisplayedData;
    /**
     * Category cached on every successful fetch and reused by selection changes, sharing, reviews
     * and add-to-cart.
     */
    private CategoryFullNM categoryNM;

    public DotdViewModelImpl(Context context, UserInteractor userInteractor,
                             DataApi dataApi, CartInteractor cartInteractor,
                             GoogleAnalyticsHelper googleAnalyticsHelper,
                             LanguageInteractor languageInteractor,
                             AdjustAnalyticsHelper adjustAnalyticsHelper,
                             Over18Interactor over18Interactor,
                             ReferenceDataInteractor referenceDataInteractor,
                             NotificationCenterInteractor notificationCenterInteractor,
                             RecentlyViewedInteractor recentlyViewedInteractor) {

        this.context = context;
        this.userInteractor = userInteractor;
        this.cartInteractor = cartInteractor;
        this.dataApi = dataApi;
        this.languageInteractor = languageInteractor;
        this.over18Interactor = over18Interactor;
        this.referenceDataInteractor = referenceDataInteractor;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.adjustAnalyticsHelper = adjustAnalyticsHelper;
        this.notificationCenterInteractor = notificationCenterInteractor;
        this.recentlyViewedInteractor = recentlyViewedInteractor;

        this.subject = BehaviorSubject.create();
        this.cartRefreshSubject = PublishSubject.create();
    }

    /**
     * Fills a fresh DotdDisplayData through the static mapper, using the previous data and the
     * current selection, then sends analytics. Custom metric 2 receives the full price of the
     * first selected variant only; if none is selected, no metric is sent.
     */
    private DotdDisplayData extractRelevantInfo(ReferenceDataNM referenceDataNM, CategoryFullNM categoryNM) {
        DotdDisplayData dotdDisplayData = new DotdDisplayData();
        DotdDisplayData.categoryToDotdDisplayData(referenceDataNM, context, userInteractor, dotdDisplayData, currentlyDisplayedData, categoryNM, selectedProductId, selectedOptionId, over18Interactor);
        //Google analytics
        googleAnalyticsHelper.trackProductDetailImpressionsMain(categoryNM.getProductWithId(selectedProductId));
        googleAnalyticsHelper.trackCustomDimension(40, categoryNM.getTag());
        for (DealVariant dealVariant : dotdDisplayData.variants) {
            if (dealVariant.isSelected) {
                googleAnalyticsHelper.trackCustomMetric(2, dealVariant.fullPrice);
                break;
            }
        }
        return dotdDisplayData;
    }

    /**
     * Fetches the category by id, leaving every other request argument null. On success the
     * category is cached. If no product was preselected, the first product that is not sold out is
     * chosen, and the first product is kept when all are sold out. For example, [A sold_out, B
     * available] selects B. The recently-viewed entry and the notification context are written
     * only in this default-selection case, not when setItemIds supplied a product id.
     */
    private Single<CategoryFullNM> getCategoryObservable() {
        return dataApi.getCategory(categoryId, null, null, null, null, null, null, null)
                .doOnSuccess(category -> {
                    categoryNM = category;
                    if (selectedProductId == 0 && category.getProducts() != null && category.getProducts().size() > 0) {
                        // select by default the first available product
                        ProductNM selectedProduct = category.getProducts().get(0);
                        selectedProductId = selectedProduct.getId();

                        for (ProductNM productNM : category.getProducts()) {
                            if (!"sold_out".equals(productNM.getAvailability().getType())) {
                                selectedProductId = productNM.getId();
                                selectedProduct = productNM;
                                break;
                            }
                        }
                        recentlyViewedInteractor.saveItem(ModelsKt.toRecentlyViewedItem(selectedProduct, category.getId(), SaleType.DEAL_OF_THE_DAY));
                        notificationCenterInteractor.onContextChanged(null, String.valueOf(category.getId()), selectedProduct.getBrand(), "mixed");
                    }
                });

    }

    /**
     * Wraps the cached category in Single.just, so the display data is rebuilt from the new
     * selection without a network call; it needs a prior successful fetch.
     */
    private void refreshSelectedVariant() {
        refreshData(Single.just(categoryNM));
    }

    @Override
    public Single<AddToCartDisplayData> addToCart(final Activity activity, String source, int quantity) {
        // Resolves the option: with a selected option id, the matching option is used; with id 0,
        // the first option is used. For example, id 0 and options [X, Y] gives X. An unmatched id,
        // or a product without options, throws synchronously before any Single is returned.
        ProductNM selectedProductNM = categoryNM.getProductWithId(selectedProductId);
        OptionNM selectedOption = null;
        if (selectedProductNM != null && selectedProductNM.getOptions() != null && selectedOptionId > 0) {
            for (OptionNM optionNM : selectedProductNM.getOptions()) {
                if (optionNM.getOptionId() == selectedOptionId) {
                    selectedOption = optionNM;
                    break;
                }
            }
        } else if (selectedProductNM != null && selectedProductNM.getOptions() != null && selectedProductNM.getOptions().size() > 0) {
            selectedOption = selectedProductNM.getOptions().get(0);
        }

        if (selectedOption == null) {
            if (selectedProductNM != null) {
                throw new IllegalStateException(String.format("Selected optionId %s for product [%s, %s] not found!", selectedOptionId, selectedProductNM.getCategoryId(), selectedProductNM.getId()));
            } else {
                throw new IllegalStateException("Selected product is NULL");
            }
        }

        // Analytics are recorded before the cart request, so they are counted even if the request
        // later fails.
        googleAnalyticsHelper.trackAddToCart(selectedProductNM);
        adjustAnalyticsHelper.trackAddToCart(selectedProductNM);

        // firstOrError turns the interactor's stream into a single result based on its first cart
        // emission.
        return cartInteractor.addToCart(selectedProductId, selectedOption.getAttributeId(), selectedOption.getOptionId(), quantity)
                .firstOrError()
                .map(cart -> {
                    AddToCartDisplayData addToCartDisplayData;
                    // A cart total of exactly one item fires the refresh event and gets a false
                    // flag; any other total gets true.
                    if (cart.getTotalItems() == 1) {
                        cartRefreshSubject.onNext(true);
                        addToCartDisplayData = new AddToCartDisplayData(false, null);
                    } else {
                        addToCartDisplayData = new AddToCartDisplayData(true, null);
                    }
                    return addToCartDisplayData;
                })
                .onErrorReturn(throwable -> {
                    if (handleError(throwable, false, false)) {
                        return new AddToCartDisplayData(false, null);
                    } else {
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() / 100 != 5) {
                                GenericResponseNM error = ErrorNM.fromHttpException((HttpException) throwable);
                                return new AddToCartDisplayData(false, error.getMessage());
                            } else {
                                return new AddToCartDisplayData(false, activity.getString(R.string.generic_error_message));
                            }
                        } else {
                            return new AddToCartDisplayData(false, activity.getString(R.string.generic_error_message));
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> cartRefreshEvents() {
        return cartRefreshSubject;
    }

    @Override
    public Observable<DotdDisplayData> getData() {
        return subject;
    }

    @Override
    public String getShareUrl() {
        //Adjust analytics tracking
        adjustAnalyticsHelper.trackShare(String.valueOf(categoryId), String.valueOf(selectedProductId));
        //Google analytics tracking
        googleAnalyticsHelper.trackShare(String.valueOf(selectedProductId));
        // Both analytics calls run on every request for the URL, before it is built from the
        // channel slug, app language code, category slug and id; categoryNM must be loaded.
        return UrlInteractor.getCollectionShareUrl(channelSlug, languageInteractor.getAppLanguage().getLanguage(), categoryNM.getSlug(), categoryId);
    }

    @Override
    public void goToCustomerReviews(Activity activity) {
        // Uses the cached category title, so this needs a completed load.
        String categoryName = categoryNM.getTitle();
        activity.startActivity(ReviewsActivity.buildIntent(activity, categoryId, categoryName));
    }

    @Override
    public void onImageClick(Activity activity, int adapterPosition, View... sharedViews) {
        // Copies the displayed pager entries into an ArrayList for the gallery intent;
        // currentlyDisplayedData must already be set.
        ArrayList<String> pagerDatas = new ArrayList<>(currentlyDisplayedData.pagerDatas.size());
        pagerDatas.addAll(currentlyDisplayedData.pagerDatas);
        Intent intent = GalleryActivity.buildIntent(context, currentlyDisplayedData.title, pagerDatas, adapterPosition, String.valueOf(categoryId));
        // 8055 is the request code passed for the gallery result.
        ActivityUtils.startWithTransitionForResult(activity, intent, 8055, sharedViews);
    }

    @Override
    public void onOver18Confirmed() {
        // Stores the confirmation, then fetches the category again instead of re-mapping the
        // cache, so the mapper sees the confirmed state.
        over18Interactor.setConfirmed();
        refreshData();
    }

    @Override
    public void onProductSelected(DealVariant dealVariant) {
        // Selection flags on the shown variants change at once. The id, option reset and rebuild
        // happen only if the variant id matches a product in the cached category.
        for (DealVariant variant : currentlyDisplayedData.variants) {
            variant.isSelected = variant.id == dealVariant.id;
        }
        if (categoryNM.getProducts() != null) {
            for (ProductNM productNM : categoryNM.getProducts()) {
                if (productNM.getId() == dealVariant.id) {
                    selectedProductId = dealVariant.id;
                    // Resetting to 0 makes addToCart use the new product's first option rather
                    // than an id belonging to the old product.
                    selectedOptionId = 0; // reset selected option
                    refreshSelectedVariant();
                    break;
                }
            }
        }
    }

    @Override
    public void onSuggestedItemClick(MitaZaActivity activity, CrossSellingSuggestion data, View view, int position) {
        UtilsKt.onDealSuggestionClick(activity, data);
    }

    @Override
    public void onVariantSelected(int newVariantPosition) {
        // The position indexes the options of the last display data; a position outside that list
        // throws.
        selectedOptionId = currentlyDisplayedData.options.get(newVariantPosition).getId();
        refreshSelectedVariant();
    }

    @Override
    public void refreshData() {
        refreshData(getCategoryObservable());
    }

    @Override
    public void setItemIds(String channelSlug, long categoryId, long productId, long optionId) {
        this.channelSlug = channelSlug;
        this.categoryId = categoryId;
        this.selectedProductId = productId;
        this.selectedOptionId = optionId;
        refreshData();
    }

    @Override
    public void trackWithAdjust() {
        // Does nothing until a product is selected and the category has loaded; otherwise it
        // reports every product whose id matches.
        if (selectedProductId > 0 && categoryNM != null && categoryNM.getProducts() != null) {
            for (ProductNM productNM : categoryNM.getProducts()) {
                if (productNM.getId() == selectedProductId) {
                    adjustAnalyticsHelper.trackProductDealDetails(productNM);
                }
            }
        }
    }

    /**
     * Zips the first reference-data value with the category, so mapping runs only after both
     * succeed. currentlyDisplayedData is assigned before emission, so handlers reading it see the
     * data just sent. Work is subscribed on the io scheduler, so emissions arrive off the main
     * thread.
     */
    private void refreshData(Single<CategoryFullNM> categoryFullObservable) {
        Single
                .zip(referenceDataInteractor.getReferenceData().firstOrError(),
                        categoryFullObservable,
                        this::extractRelevantInfo)
                .doOnSuccess(dotdDisplayDataNM -> currentlyDisplayedData = dotdDisplayDataNM)
                .subscribeOn(Schedulers.io())
                .subscribe(dotdDisplayDataNM -> subject.onNext(dotdDisplayDataNM), throwable -> {
                    // Errors that handleError does not consume are passed to subscribers as a
                    // terminal error on the subject.
                    if (!handleError(throwable)) {
                        subject.onError(throwable);
                    }
                });
    }

}
