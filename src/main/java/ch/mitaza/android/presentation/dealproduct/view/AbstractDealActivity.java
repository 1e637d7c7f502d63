/*
 * Shows the detail screen of one deal and fills its sections from the DealDisplayData the view
 * model emits. onCreate reads the channel slug, category id and product id from the intent extras,
 * hands them to the view model and binds every view. subscribe then wires three view-model
 * streams, subscribed on the io scheduler and observed on the main thread: data goes to updateUi,
 * cart refresh events go to refreshCart, and handled errors go to onHandledError. updateUi stores
 * each emission in currentlyDisplayedData, and the add-to-cart flow later reads that field for its
 * age check. Subclasses supply only the layout through provideLayoutResource.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.networking.models.data.SaleType;
import ch.mitaza.android.presentation.cart.view.CartActivity;
import ch.mitaza.android.presentation.customviews.AddToCartButton;
import ch.mitaza.android.presentation.customviews.AddToCartButtonState;
import ch.mitaza.android.presentation.customviews.BestPriceView;
import ch.mitaza.android.presentation.customviews.NoStressView;
import ch.mitaza.android.presentation.customviews.countdown.view.DetailsCountDownView;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.DealDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mitaza.android.presentation.dealproduct.view.crossseling.CrossSellingView;
import ch.mitaza.android.presentation.dealproduct.view.dealvariant.DealVariantView;
import ch.mitaza.android.presentation.dealproduct.view.gallery.GalleryView;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.ui.dialogs.DialogFactory;
import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * The subclass layout must contain every id looked up in setupViewReferences, because most of
 * those views are used without a null check.
 */
public abstract class AbstractDealActivity extends BaseItemDetailsActivity {

    /**
     * Package-private so the members injector in this package can assign it; onCreate reads it
     * right after the inject call.
     */
    DealViewModel viewModel;

    /**
     * Null until the first data emission; onAddToCart reads its isAgeConfirmationRequired flag to
     * decide whether the age dialog comes first.
     */
    private DealDisplayData currentlyDisplayedData;
    /**
     * Page requested by updateGalleryPager; it is reset to 0 as soon as the gallery has been moved
     * to that page.
     */
    private int initialPagerPosition;

    private LinearLayout llContent;
    private NestedScrollView nestedScrollView;
    private RelativeLayout rlButton;
    private ProgressBar progressBar;

    private DetailsCountDownView countDownView;
    private GalleryView galleryView;
    private ViewGroup titleSection;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private CustomerReviewsView customerReviewsView;
    private DealVariantView dealVariantView;
    private BuyAsGiftView buyAsGiftView;
    private WebViewDescriptionView webViewDescriptionView;
    private BestPriceView bestPriceView;
    private CustomerReviewFeaturedView customerReviewFeaturedView;
    private CrossSellingView crossSellingView;
    private AddToCartButton btnAddToCart;
    private TextView tvDepositeDisclaimer;
    private NoStressView noStressView;
    private AppBarLayout appBarLayout;

    @Override
    protected String getScreenName() {
        // Dimensions are tracked only when extras exist; getLong returns 0 for a missing key, so
        // an absent product id is sent as "0".
        if(getIntent().getExtras() != null) {
            final long categoryId = getIntent().getExtras().getLong("category_id");
            final long productId = getIntent().getExtras().getLong("product_id");

            // The same category id is recorded under two dimension indices, 39 and 41.
            getAnalyticsHelper().trackCustomDimension(39, String.valueOf(categoryId));
            getAnalyticsHelper().trackCustomDimension(41, String.valueOf(categoryId));
            getAnalyticsHelper().trackCustomDimension(30, String.valueOf(productId));
            getAnalyticsHelper().trackCustomDimension(17, "product detail");

            // For a category id of 12 the screen name is "category-12".
            return String.format("category-%s", String.valueOf(categoryId));
        }
        // Without extras the unformatted pattern string itself is used as the screen name.
        return "category-%s";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before setupViewReferences, otherwise findViewById finds
        // nothing.
        setContentView(provideLayoutResource());

        // Injection must come before the viewModel call two statements below, since the field is
        // null until then.
        getApplicationComponent().inject(this);

        final Bundle extras = getIntent().getExtras();
        final String channelSlug = extras.getString("channel_slug");
        final long categoryId = extras.getLong("category_id");
        // A missing product id falls back to 0, the same default that getLong gives the category
        // id.
        final long productId = extras.getLong("product_id", 0);

        // The view model keeps these ids for the data it later emits through getData.
        viewModel.setItemIds(channelSlug, categoryId, productId);

        // We don't set the product name yet since at this point we don't have it
        initToolbar("");

        // Must run before galleryView is used on the next statement.
        setupViewReferences();

        // Set a unique transition name for the view pager
        galleryView.setTransitionNames(
                "viewPager-" + categoryId,
                "indicator-" + categoryId);

    }

    /**
     * Returns the layout passed to setContentView; CityDealActivity returns activity_city_deal.
     */
    protected abstract int provideLayoutResource();

    @Override
    protected void subscribe(final CompositeDisposable compositeDisposable) {
        // Every display update comes from this stream, and a stream error ends in onError, which
        // finishes the activity.
        compositeDisposable.add(
                viewModel.getData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateUi, this::onError));

        // Errors here are only logged, so a failing cart refresh stream leaves the screen open.
        compositeDisposable.add(
                viewModel.cartRefreshEvents()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::refreshCart, Timber::e));

        // A failure of the handled-error stream itself also goes to onError and closes the screen.
        compositeDisposable.add(viewModel.getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandledError, this::onError));
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        // The deal view model doubles as the handled-error view model for the base class.
        return viewModel;
    }

    @Override
    protected void refreshData() {
        // Only asks for new data; the refreshed data reaches the screen through the getData
        // subscription.
        viewModel.refreshData();
    }

    @Override
    protected void refreshNotificationCenter() {
    }

    @Override
    protected boolean showShareAction() {
        return true;
    }

    @Override
    protected String provideShareLink() {
        return viewModel.getShareUrl();
    }

    @Override
    protected void onError(final Throwable throwable) {
        // Logs every error, but only HTTP errors produce a toast; other throwables close the
        // screen silently.
        Timber.e(throwable);

        if (throwable instanceof HttpException) {
            final HttpException exception = (HttpException) throwable;

            // Turns the HTTP failure into a generic response whose message is shown when present.
            final GenericResponseNM genericResponse = ErrorNM.fromHttpException(exception);

            // Falls back to the generic error string when the server response carries no message.
            final String errorMessage = genericResponse.getMessage() != null ? genericResponse.getMessage() : getString(R.string.generic_error_message);

            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

        // Runs for every error type, so a failed load never leaves a half-filled screen open.
        ActivityUtils.finish(this);
    }

    @Override
    protected void onPause() {
        // Impression tracking is switched on only if the cross-selling section is visible at the
        // moment the screen pauses.
        getAnalyticsHelper().setShouldTrackImpressions(
                areRelatedProductsVisible());

        getAnalyticsHelper().sendScreenName("Product Detail");

        super.onPause();
    }

    /**
     * Binds each view once from onCreate; the later update methods depend on these fields being
     * set.
     */
    private void setupViewReferences() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        llContent = findViewById(R.id.ll_content);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        rlButton = findViewById(R.id.rl_button);
        progressBar = findViewById(R.id.progress_bar);
        countDownView = findViewById(R.id.count_down);
        galleryView = findViewById(R.id.gallery_view);
        titleSection = findViewById(R.id.title_section);
        tvTitle = findViewById(R.id.tv_sold_item_title);
        tvSubtitle = findViewById(R.id.tv_sold_item_subtitle);
        customerReviewsView = findViewById(R.id.customer_reviews_view);
        dealVariantView = findViewById(R.id.deal_variant_view);
        buyAsGiftView = findViewById(R.id.buy_as_gift_view);
        webViewDescriptionView = findViewById(R.id.web_view_description_view);
        bestPriceView = findViewById(R.id.best_price_view);
        customerReviewFeaturedView = findViewById(R.id.customer_review_featured_view);
        crossSellingView = findViewById(R.id.cross_selling_view);
        btnAddToCart = findViewById(R.id.product_add_to_cart_button);
        tvDepositeDisclaimer = findViewById(R.id.tv_deposite_disclaimer);
        noStressView = findViewById(R.id.no_stress_view);
    }

    /**
     * Runs on the main thread for each emission of getData and rebuilds every section from the new
     * data.
     */
    private void updateUi(final DealDisplayData displayData) {
        // Reveals the content sections on the first emission only; later calls do nothing.
        loadingFinished();

        // Re-enables the button that onAddToCart disables while a request is in flight.
        btnAddToCart.setEnabled(true);

        // A deal without variants closes the screen before any section is filled, so the variant
        // helpers below always get a non-empty list.
        if(displayData.variants == null || displayData.variants.size() == 0) {
            ActivityUtils.finish(this);
            return;
        }

        // Update toolbar title
        setToolbarTitle(displayData.brand);

        // A value of -1 or less hides the countdown, while 0 still shows it.
        updateAvailableUntil(displayData.availableUntil);

        // Gallery view
        galleryView.setData(
                displayData.pagerDatas,
                this::onImageClick);

        // Title section
        updateTitleSection(displayData.title, displayData.subtitle);

        // Customer reviews / average rating
        customerReviewsView.setData(
                displayData.averageReviewRating,
                displayData.averageReviewTotal,
                this::onSeeReviewsClick);

        // Deal variant view
        dealVariantView.setData(
                displayData.variants,
                this::onVariantSelected);

        // Toggles the gift section according to the selected variant.
        updateBuyAsGift(displayData.variants);

        webViewDescriptionView.setData(displayData.htmlDescription);

        // Featured customer review
        customerReviewFeaturedView.setData(
                displayData.featuredReview,
                this::onSeeReviewsClick);

        // Related products suggestions
        crossSellingView.setData(R.string.related_products_title, displayData.relatedSuggestions, this::onSuggestionClick);

        // Add to cart
        updateAddToCart(displayData);

        // Each of these three flags maps directly to VISIBLE or GONE.
        tvDepositeDisclaimer.setVisibility(displayData.hasDepositePrices ? View.VISIBLE : View.GONE);

        noStressView.setVisibility(displayData.isNoStress ? View.VISIBLE : View.GONE);

        bestPriceView.setVisibility(displayData.showBestPriceGuarantee ? View.VISIBLE : View.GONE);

        // Stored only after every section has been set, so onAddToCart sees the data currently on
        // screen.
        currentlyDisplayedData = displayData;

        // Track analytics
        viewModel.trackWithAdjust();
        // SaleType.CITY maps to "city" and every other sale type to "travel"; ids and prices are
        // sent as strings, and unused slots are passed as null.
        setOneSignalTriggers(
                displayData.categoryFullNM.getSaleType() == SaleType.CITY ? "city" : "travel",
                null,
                String.valueOf(displayData.categoryFullNM.getId()),
                displayData.categoryFullNM.getTitle(),
                null,
                null,
                String.valueOf(displayData.selectedProductNM.getId()),
                String.valueOf(displayData.selectedProductNM.getProductEid()),
                displayData.selectedProductNM.getBrand(),
                null,
                String.valueOf(displayData.selectedProductNM.getPrice()),
                String.valueOf(displayData.selectedProductNM.getAnchorPrice()),
                displayData.selectedProductNM.getProductType(),
                displayData.selectedProductNM.getProductGender());
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one hides the matching text view.
     */
    private void updateTitleSection(String title, String subtitle) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
    }

    private void updateAvailableUntil(final long remainingTimeInMillis) {
        if (remainingTimeInMillis > -1) {
            // Animates the bounds of llContent's children as the countdown appears and pushes the
            // views below it down.
            TransitionManager.beginDelayedTransition(llContent, new ChangeBounds());
            countDownView.setVisibility(View.VISIBLE);
            // The countdown's finish callback is onDealCountDownFinished.
            countDownView.setRemainingTimeInMillis(remainingTimeInMillis, this::onDealCountDownFinished);
        } else {
            countDownView.setVisibility(View.GONE);
        }
    }

    private void onDealCountDownFinished() {

    }

    /**
     * The checks run in a fixed priority order. An expired deal shows SOLD_OUT even when it is
     * also an affiliate deal or carries a label, and a custom label outranks the affiliate state.
     */
    private void updateAddToCart(final DealDisplayData displayData) {
        // Autoboxed from a primitive boolean, so it is never null when it is unboxed below.
        final Boolean variantSelected = isVariantSelected(displayData.variants);

        if(displayData.isExpired) {
            // Sold-out state gets no label and no click action.
            btnAddToCart.setData(AddToCartButtonState.SOLD_OUT, null, null);
        } else if(displayData.addToCartLabel != null) {
            // With a custom label, the click either adds to cart or scrolls to the variant picker,
            // depending on whether a variant is selected.
            btnAddToCart.setData(
                    AddToCartButtonState.DEFAULT,
                    displayData.addToCartLabel,
                    variantSelected ? this::onAddToCart : this::onChooseVariant);
        } else if(displayData.isAffiliate) {
            // Affiliate deals go to onAddToCart whether or not a variant is selected.
            btnAddToCart.setData(
                    AddToCartButtonState.DEAL_AFFILIATE,
                    null,
                    this::onAddToCart);
        } else if(variantSelected) {
            btnAddToCart.setData(
                    AddToCartButtonState.DEFAULT,
                    null,
                    this::onAddToCart);
        } else {
            // With no selection, a tap scrolls the page to the variant picker.
            btnAddToCart.setData(
                    AddToCartButtonState.NO_VARIANT_SELECTED,
                    null,
                    this::onChooseVariant);
        }
    }

    private void onImageClick(final int position, final ImageView imageView) {
        // Passes the clicked page together with galleryView's transition views to the view model.
        viewModel.onImageClick(this, position, galleryView.getTransitionViews());
    }

    private void onSeeReviewsClick(final View view) {
        // Leaves navigation to the reviews screen to the view model.
        viewModel.goToCustomerReviews(this);
    }

    private void onVariantSelected(final DealVariant variant) {
        // The activity does nothing else on selection; the view model handles the change.
        viewModel.onVariantSelected(variant);
    }

    /**
     * The first selected variant decides the visibility; if no variant is selected, the gift view
     * keeps its previous visibility.
     */
    private void updateBuyAsGift(final List<DealVariant> variants) {
        for (final DealVariant variant : variants) {
            if (variant.isSelected) {
                buyAsGiftView.setVisibility(variant.allowBuyAsGift ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    // Callbacks
    private void onChooseVariant(final View view) {
        // We scroll to the position of the deal variant view
        nestedScrollView.smoothScrollTo(0, dealVariantView.getTop());
    }

    /**
     * Both branches send the same request with quantity 1 and the gift receiver name; the only
     * difference is whether the age dialog must be confirmed first.
     */
    private void onAddToCart(final View view) {
        if(currentlyDisplayedData.isAgeConfirmationRequired) {
            // The request runs only after the user confirms; if they decline, the button stays
            // enabled and nothing is sent.
            showAgeConfirmationDialog(() -> {
                // Disabling the button blocks a second tap from sending a duplicate request while
                // this one is pending.
                btnAddToCart.setEnabled(false);
                showWaitDialog();

                addSubscription(
                        viewModel.addToCart(
                                        this,
                                        buyAsGiftView.getReceiverName(),
                                        1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onAddToCartResponse,
                                        throwable -> {
                                            // On failure the wait dialog is closed and the button
                                            // enabled again, so the user can retry after the
                                            // generic error.
                                            Timber.e(throwable);
                                            hideWaitDialog();
                                            btnAddToCart.setEnabled(true);
                                            showAddToCartError(getString(R.string.generic_error_message));
                                        }));
            });
        } else {
            // Same sequence as the confirmed branch: disable the button, show the wait dialog,
            // then send the request.
            btnAddToCart.setEnabled(false);
            showWaitDialog();

            addSubscription(
                    viewModel.addToCart(
                                    this,
                                    buyAsGiftView.getReceiverName(),
                                    1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::onAddToCartResponse,
                                    throwable -> {
                                        // Same failure handling as the confirmed branch.
                                        Timber.e(throwable);
                                        hideWaitDialog();
                                        btnAddToCart.setEnabled(true);
                                        showAddToCartError(getString(R.string.generic_error_message));
                                    }));
        }
    }

    /**
     * Opening the cart takes precedence over the error message. If showCart is false and the
     * message is empty, the response produces no visible reaction.
     */
    private void onAddToCartResponse(final AddToCartDisplayData addToCartDisplayData) {
        hideWaitDialog();
        btnAddToCart.setEnabled(true);

        final String errorMessage = addToCartDisplayData.getErrorMessage();
        final boolean shouldOpenCart = addToCartDisplayData.getShowCart();

        if (shouldOpenCart) {
            startActivity(CartActivity.Companion.buildIntent(this));
        } else if (!TextUtils.isEmpty(errorMessage)) {
            showAddToCartError(errorMessage);
        }
    }

    private void onSuggestionClick(final CrossSellingSuggestion suggestion, final View view, final int i) {
        // Forwards the suggestion, its view and its index to the view model.
        viewModel.onSuggestedItemClick(this, suggestion, view, i);
    }

    private void showAddToCartError(final String errorMessage) {
        // A plain message dialog whose OK button only dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The runnable runs only when the dialog reports a confirmed age.
     */
    private void showAgeConfirmationDialog(final Runnable onAgeConfirmed) {
        DialogFactory.createAgeConfirmationDialog(ageConfirmed -> {
            if(ageConfirmed) {
                onAgeConfirmed.run();
            }
        }).show(getSupportFragmentManager(), null);
    }

    /**
     * getLocalVisibleRect writes into the same rect and returns true when any part of
     * crossSellingView is visible on screen.
     */
    private boolean areRelatedProductsVisible() {
        final Rect scrollBounds = new Rect();
        nestedScrollView.getHitRect(scrollBounds);
        return crossSellingView.getLocalVisibleRect(scrollBounds);
    }

    /**
     * Returns false for a null or empty list, and true as soon as one variant is selected.
     */
    private boolean isVariantSelected(final List<DealVariant> variants) {
        if(variants == null || variants.size() == 0) {
            return false;
        } else {
            for (final DealVariant variant : variants) {
                if(variant.isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadingFinished() {
        // Prevent that we call this more than once
        if(progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            // Only the sections listed here start hidden; the countdown, gift and badge views are
            // toggled in updateUi.
            titleSection.setVisibility(View.VISIBLE);
            customerReviewsView.setVisibility(View.VISIBLE);
            dealVariantView.setVisibility(View.VISIBLE);
            webViewDescriptionView.setVisibility(View.VISIBLE);
            customerReviewFeaturedView.setVisibility(View.VISIBLE);
            rlButton.setVisibility(View.VISIBLE);
        }
    }

    // Post process transitions

    @Override
    void updateGalleryPager(final int newCurrentPage) {
        // Called from the base class's onActivityReenter with the returned "key_position". If
        // galleryView is not bound yet, the page stays stored here; otherwise, for example, page 3
        // is shown and the field goes back to 0.
        initialPagerPosition = newCurrentPage;
        if (galleryView != null) {
            galleryView.setVisiblePosition(initialPagerPosition);
            initialPagerPosition = 0;
        }
    }

    private void refreshCart(final boolean openCart) {
        // Every cart refresh event closes the wait dialog, whatever its value.
        hideWaitDialog();
        if (openCart && appBarLayout != null) {
            // When the cart should open, the app bar is expanded with animation.
            appBarLayout.setExpanded(true, true);
        }
    }
}
