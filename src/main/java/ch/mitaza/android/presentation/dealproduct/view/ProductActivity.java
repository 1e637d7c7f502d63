/*
 * Shows a product detail screen. onCreate reads the ids from the launch extras, passes them to the
 * injected view model and binds the layout views. The overridden subscribe hook listens to three
 * view model streams (product data, cart refresh events and handled errors) and then asks the view
 * model to load. Each product emission goes through updateUi, which reveals the content, fills
 * every section and picks the add-to-cart button state from the restaurant and sale states. Taps
 * on variants, reviews, images, suggestions and the add button are passed to the view model. A
 * finished add either opens the cart, shows an error dialog or reloads the data.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import javax.inject.Inject;

import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.presentation.cart.view.CartActivity;
import ch.mitaza.android.presentation.customviews.AddToCartButton;
import ch.mitaza.android.presentation.customviews.AddToCartButtonState;
import ch.mitaza.android.presentation.customviews.BestPriceView;
import ch.mitaza.android.presentation.customviews.countdown.view.DetailsCountDownView;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData;
import ch.mitaza.android.presentation.dealproduct.view.crossseling.CrossSellingView;
import ch.mitaza.android.presentation.dealproduct.view.gallery.GalleryView;
import ch.mitaza.android.presentation.dealproduct.view.productvariant.ProductVariantView;
import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.ui.dialogs.DialogFactory;
import ch.mitaza.android.util.ActivityUtils;
import ch.mitaza.android.util.StringUtils;
import ch.mystore.android.R;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Calls inherited helpers that are not defined in this class, among them initToolbar,
 * showWaitDialog, hideWaitDialog, addSubscription, getAnalyticsHelper and setOneSignalTriggers,
 * and overrides the base class's error, share and subscription hooks.
 */
public class ProductActivity extends BaseItemDetailsActivity {

    /**
     * Assigned by the inject call in onCreate through the members injector, and null until that
     * call. It is the only object this screen talks to for data, cart actions and navigation.
     */
    @Inject
    ProductViewModel viewModel;

    // Container Views

    private AppBarLayout appBarLayout;

    private NestedScrollView nestedScrollView;

    private LinearLayout llContent;

    private FrameLayout flButton;

    private DetailsCountDownView countDownView;

    private ProgressBar progressBar;

    // Child Views

    private GalleryView galleryView;

    private ProductPricingView productPricingView;

    private TextView tvBrand;

    private TextView tvTitle;

    private TextView tvSubTitle;

    private CustomerReviewsView customerReviewsView;

    private CustomerReviewFeaturedView customerReviewFeaturedView;

    private ProductVariantView productVariantView;

    private WebViewDescriptionView webViewDescriptionView;

    private CrossSellingView crossSellingView;

    private ShippingInfoView shippingInfoView;

    private AddToCartButton btnAddToCart;

    private BestPriceView bestPriceView;

    /**
     * Gallery page to show. It is read from the extras in onCreate and replaced by
     * updateGalleryPager, which sets it back to 0 once the gallery has actually been moved.
     */
    private int initialPagerPosition;

    /**
     * The last data passed to updateUi. It stays null until the first successful load, and
     * onGenericErrorOkClicked uses that to decide whether to close the screen.
     */
    private ProductDisplayData currentlyDisplayedData;

    /**
     * Shortest builder: no transition image, pager position -1, and category and option ids of 0.
     */
    public static Intent buildIntent(Context context,
                                     String channelSlug,
                                     long productId) {
        return buildIntent(context, null, -1, channelSlug, 0, productId, 0);
    }

    /**
     * Used when the category and option are known but no transition image is involved. Pager
     * position is -1.
     */
    public static Intent buildIntent(Context context,
                                     String channelSlug,
                                     long categoryId,
                                     long productId,
                                     long optionId) {
        return buildIntent(context, null, -1, channelSlug, categoryId, productId, optionId);
    }

    /**
     * Same as the full builder, with pager position -1.
     */
    public static Intent buildIntent(Context context,
                                     String transitionImageUrl,
                                     String channelSlug,
                                     long categoryId,
                                     long productId,
                                     long optionId) {
        return buildIntent(context, transitionImageUrl, -1, channelSlug, categoryId, productId, optionId);
    }

    /**
     * Every other builder ends here. The extra keys written below must match the keys read back in
     * onCreate and getScreenName, or those reads fall back to Bundle defaults.
     */
    public static Intent buildIntent(Context context,
                                     String transitionImageUrl,
                                     int initialPagerPosition,
                                     String channelSlug,
                                     long categoryId,
                                     long productId,
                                     long optionId) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("pager_position", initialPagerPosition);
        intent.putExtra("channel_slug", channelSlug);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("product_id", productId);
        intent.putExtra("option_id", optionId);
        intent.putExtra("transition_image_url", transitionImageUrl);
        return intent;
    }

    /**
     * Hands the product view model to the base class as its handled-error source, so the base's
     * error handling works on the same object this screen uses.
     */
    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return viewModel;
    }

    /**
     * Reads the ids again from the launch extras and records them as analytics custom dimensions
     * before returning the name. For example, product id 123 gives "product-123". A missing id
     * reads as 0, giving "product-0".
     */
    @Override
    protected String getScreenName() {
        long categoryId = getIntent().getExtras().getLong("category_id");
        long productId = getIntent().getExtras().getLong("product_id");
        getAnalyticsHelper().trackCustomDimension(39, String.valueOf(categoryId));
        getAnalyticsHelper().trackCustomDimension(41, String.valueOf(categoryId));
        getAnalyticsHelper().trackCustomDimension(30, String.valueOf(productId));
        getAnalyticsHelper().trackCustomDimension(17, "product detail");
        return String.format("product-%s", String.valueOf(productId));
    }

    @Override
    protected boolean showShareAction() {
        return true;
    }

    @Override
    protected void refreshNotificationCenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Injection has to happen before the view model is used a few lines below. Otherwise
        // setItemIds would be called on a null field.
        getApplicationComponent().inject(this);
        Bundle bundle = getIntent().getExtras();
        // Missing extras come back as 0 through the Bundle defaults. getExtras itself must not be
        // null, which holds for intents made by buildIntent.
        this.initialPagerPosition = bundle.getInt("pager_position");
        String channelSlug = bundle.getString("channel_slug");
        long categoryId = bundle.getLong("category_id");
        long productId = bundle.getLong("product_id");
        long optionId = bundle.getLong("option_id");
        this.viewModel.setItemIds(channelSlug, categoryId, productId, optionId);
        initToolbar("");
        setupViewReferences();
        // Transition names are built from the product id, so each product gets its own pair. For
        // example, product 42 gives viewPager-42 and indicator-42.
        this.galleryView.setTransitionNames("viewPager-" + productId, "indicator-" + productId);
    }

    /**
     * Handles failures of the data and handled-error streams. HTTP errors show the server's
     * message as a long toast, or the generic message when the server sent none. Any other error
     * is only logged. In every case the screen is finished afterwards.
     */
    @Override
    protected void onError(Throwable throwable) {
        Timber.e(throwable);
        if (throwable instanceof HttpException) {
            GenericResponseNM errorNM = ErrorNM.fromHttpException((HttpException) throwable);
            Toast.makeText(this,
                    errorNM.getMessage() != null ? errorNM.getMessage(): getString(R.string.generic_error_message),
                    Toast.LENGTH_LONG).show();
        }
        ActivityUtils.finish(this);
    }

    /**
     * Closes the screen only when no product has been shown yet. If data is already displayed, the
     * user stays on it after confirming the error.
     */
    @Override
    protected void onGenericErrorOkClicked() {
        if (currentlyDisplayedData == null) {
            finish();
        }
    }

    /**
     * Before pausing, records whether the related-products section is on screen, so the analytics
     * helper knows whether to track impressions, and then sends the screen name.
     */
    @Override
    protected void onPause() {
        getAnalyticsHelper().setShouldTrackImpressions(areRelatedProductsVisible());
        getAnalyticsHelper().sendScreenName("Product Detail");
        super.onPause();
    }

    @Override
    protected String provideShareLink() {
        return viewModel.getShareUrl();
    }

    @Override
    protected void subscribe(CompositeDisposable subscriptions) {
        // All three streams are subscribed on the io scheduler and observed on the main thread,
        // because their handlers touch views. A failure of the product data stream ends the screen
        // through onError.
        subscriptions.add(viewModel.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productDisplayData -> updateUi(productDisplayData), this::onError));

        // Cart refresh events carry a flag that tells refreshCart whether to expand the app bar.
        // Errors on this stream are only logged and do not close the screen.
        subscriptions.add(viewModel.cartRefreshEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    refreshCart(v);
                }, Timber::e));

        subscriptions.add(viewModel.getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandledError, this::onError));

        // Runs only after all three subscriptions have been added to the container.
        viewModel.refreshData();
    }

    /**
     * Stores the position. If the gallery is already bound, it is moved right away and the stored
     * value goes back to 0. Before setupViewReferences has run, the position is simply kept.
     */
    @Override
    void updateGalleryPager(int pagerPosition) {
        this.initialPagerPosition = pagerPosition;
        if (galleryView != null) {
            galleryView.setVisiblePosition(pagerPosition);
            this.initialPagerPosition = 0;
        }
    }

    private void setupViewReferences() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        flButton = (FrameLayout) findViewById(R.id.rl_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        countDownView = (DetailsCountDownView) findViewById(R.id.count_down);
        galleryView = (GalleryView) findViewById(R.id.gallery_view);
        productPricingView = (ProductPricingView) findViewById(R.id.product_pricing_view);
        tvBrand = (TextView) findViewById(R.id.tv_product_brand);
        tvTitle = (TextView) findViewById(R.id.tv_product_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_product_subtitle);
        customerReviewsView = (CustomerReviewsView) findViewById(R.id.customer_reviews_view);
        productVariantView = (ProductVariantView) findViewById(R.id.product_variant_view);
        webViewDescriptionView = (WebViewDescriptionView) findViewById(R.id.web_view_description_view);
        customerReviewFeaturedView = (CustomerReviewFeaturedView) findViewById(R.id.customer_review_featured_view);
        crossSellingView = (CrossSellingView) findViewById(R.id.cross_selling_view);
        btnAddToCart = (AddToCartButton) findViewById(R.id.product_add_to_cart_button);
        shippingInfoView = (ShippingInfoView) findViewById(R.id.shipping_info_view);
        bestPriceView = (BestPriceView) findViewById(R.id.best_price_view);
    }

    /**
     * Fills the rect with the scroll view's hit rect, then lets getLocalVisibleRect overwrite it
     * with the cross-selling view's visible part. The call returns false when that view is fully
     * clipped or scrolled out of sight.
     */
    private boolean areRelatedProductsVisible() {
        Rect scrollClipBounds = new Rect();
        nestedScrollView.getHitRect(scrollClipBounds);
        return crossSellingView.getLocalVisibleRect(scrollClipBounds);
    }

    /**
     * Runs once for every data emission, not only the first. Each setter here therefore replaces
     * what an earlier emission put into the views.
     */
    private void updateUi(ProductDisplayData data) {

        // Becomes a no-op after the first call, because it returns early once the progress bar is
        // gone.
        loadingFinished();
        // The button is enabled first; updateAddToCart at the end of this block then decides its
        // state and click handler.
        btnAddToCart.setEnabled(true);
        setToolbarTitle(data.title);
        updateAvailableUntil(data.availableUntil);
        productPricingView.setData(data.fullPrice, data.discountedPrice, data.discount);
        updateTitleAndBrand(data.title, data.subtitle, data.brand);
        // The sale state decides the variant section. For sales that open soon or are closed, the
        // picker is replaced by a message; only any other sale state shows the variants with a
        // selection callback.
        if (data.getSaleState() == ProductDisplayData.SaleState.OPENS_SOON) {
            productVariantView.setClosedWithMessage(getString(R.string.add_to_cart_button_opens_soon));
        } else if (data.getSaleState() == ProductDisplayData.SaleState.CLOSED) {
            productVariantView.setClosedWithMessage(getString(R.string.add_to_cart_button_sale_closed));
        } else {
            productVariantView.setData(getSupportFragmentManager(), (dialog, which) -> onVariantSelected(dialog, which), data.variants);
        }
        customerReviewsView.setDataOrHide(
                data.averageReviewRating,
                data.averageReviewTotal,
                view -> onSeeReviewsClick(view)
        );
        customerReviewFeaturedView.setData(data.featuredReview, view -> onSeeReviewsClick(view));
        crossSellingView.setData(R.string.related_products_title, data.relatedSuggestions, (suggestion, view, position) -> onSuggestionClick(suggestion, view, position));
        updateAddToCart(data);


        // Minimum-order hint, worked through. With minOrder 20 and 15 in the cart, the first
        // message shows both amounts. With an empty cart and minOrder 20, the second message shows
        // only the minimum. With 20 or more in the cart, or when minOrder is 0, infoMessage stays
        // null.
        String infoMessage = null;
        if (data.valueInCart > 0 && data.valueInCart < data.minOrder) {
            infoMessage = getString(R.string.food_min_order_invalid, StringUtils.formatPrice(data.minOrder),
                    StringUtils.formatPrice(data.valueInCart));
        } else if (data.valueInCart == 0 && data.minOrder > 0) {
            infoMessage = getString(R.string.food_min_order_invalid_zero, StringUtils.formatPrice(data.minOrder));
        }

        shippingInfoView.setData(
                data.deliveryDateLabel, data.deliveryDateValue, data.shippingCostMessage, data.shippingCostDisclaimer, infoMessage);
        galleryView.setData(data.pagerDatas, (position, view) -> onImageClick(position, view));
        galleryView.getImageLoadedCompletable();
        webViewDescriptionView.setData(data.description);
        bestPriceView.setVisibility(!data.showBestPriceGuarantee ? View.GONE : View.VISIBLE);
        // Stored only after every view has been filled. From here on, onGenericErrorOkClicked
        // treats the screen as showing data.
        this.currentlyDisplayedData = data;

        viewModel.trackWithAdjust();

        // The age dialog is shown again on every emission for which the flag is still set.
        if (data.isAgeConfirmationRequired) {
            showAgeConfirmationDialog();
        }

        // Passes the product's category, ids, brand, prices, type and gender as strings. The
        // availability flag is true unless the availability type equals "sold_out". productNM and
        // its availability must not be null here, or this call throws.
        setOneSignalTriggers("product",
                null,
                String.valueOf(data.productNM.getCategoryId()),
                "",
                null,
                null,
                String.valueOf(data.productNM.getId()),
                String.valueOf(data.productNM.getProductEid()),
                data.productNM.getBrand(),
                !data.productNM.getAvailability().getType().equals("sold_out"),
                String.valueOf(data.productNM.getPrice()),
                String.valueOf(data.productNM.getAnchorPrice()),
                data.productNM.getProductType(),
                data.productNM.getProductGender());
    }



    /**
     * Uses the progress bar as a one-time guard: the first call hides it and shows the listed
     * sections together, and later calls return at once.
     */
    private void loadingFinished() {
        if (progressBar.getVisibility() == View.GONE) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        productPricingView.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        webViewDescriptionView.setVisibility(View.VISIBLE);
        productVariantView.setVisibility(View.VISIBLE);
        customerReviewsView.setVisibility(View.VISIBLE);
        customerReviewFeaturedView.setVisibility(View.VISIBLE);
        flButton.setVisibility(View.VISIBLE);
    }

    /**
     * A value above -1 starts the countdown with a finish callback. A value of -1 or less, for
     * example -1, hides the countdown view.
     */
    private void updateAvailableUntil(long availableUntil) {
        if (availableUntil > -1L) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setRemainingTimeInMillis(availableUntil, () -> onProductCountDownFinished());
        } else {
            countDownView.setVisibility(View.GONE);
        }
    }

    private void onProductCountDownFinished() {
    }

    /**
     * An empty or null title or subtitle hides its text view. The brand text is always set and its
     * view's visibility is never changed here.
     */
    private void updateTitleAndBrand(String title, String subtitle, String brand) {
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);

        tvSubTitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        tvSubTitle.setText(subtitle);
        tvBrand.setText(brand);
    }

    /**
     * The checks run in priority order: a closed restaurant beats expiry, expiry beats preorder,
     * and preorder beats the sale state. Only PREORDER and DEFAULT get a click handler. For
     * example, an expired product in an open sale shows SOLD_OUT with no handler, and a preorder
     * item in a closed sale still shows PREORDER.
     */
    private void updateAddToCart(ProductDisplayData data) {
        if (data.getRestaurantState() == ProductDisplayData.RestaurantState.CLOSED) {
            this.btnAddToCart.setData(AddToCartButtonState.RESTAURANT_CLOSED, null, null);
        } else if (data.isExpired) {
            this.btnAddToCart.setData(AddToCartButtonState.SOLD_OUT, null, null);
        } else if (data.getRestaurantState() == ProductDisplayData.RestaurantState.PREORDER) {
            this.btnAddToCart.setData(AddToCartButtonState.PREORDER, null, v -> onAddToCart(v));
        } else if (data.getSaleState() == ProductDisplayData.SaleState.OPENS_SOON) {
            this.btnAddToCart.setData(AddToCartButtonState.OPENS_SOON, null, null);
        } else if (data.getSaleState() == ProductDisplayData.SaleState.CLOSED) {
            this.btnAddToCart.setData(AddToCartButtonState.SALE_CLOSED, null, null);
        } else {
            this.btnAddToCart.setData(AddToCartButtonState.DEFAULT, null, v -> onAddToCart(v));
        }
    }

    private void onSuggestionClick(CrossSellingSuggestion data, View v, int position) {
        viewModel.onSuggestedItemClick(this, data, v, position);
    }

    private void onSeeReviewsClick(View v) {
        viewModel.goToCustomerReviews(this);
    }

    /**
     * Ignores the clicked view and the stored pager position, and passes the gallery's transition
     * views to the view model instead.
     */
    private void onImageClick(int position, ImageView v) {
        viewModel.onImageClick(this, position, galleryView.getTransitionViews());
    }

    /**
     * The button is disabled while the request runs, so repeated taps cannot send duplicate adds.
     * On the error path the wait dialog is hidden, the button is enabled again and a generic error
     * message is shown.
     */
    private void onAddToCart(View v) {
        // add to cart and if successful then open cart
        btnAddToCart.setEnabled(false);
        showWaitDialog();
        addSubscription(
                viewModel.addToCart(this, null, productVariantView.getQuantity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((AddToCartDisplayData addToCartDisplayData) -> {
                    btnAddToCart.setEnabled(true);
                    hideWaitDialog();

                    // The result is checked in this order. showCart opens the cart even if an
                    // error message is also set. Otherwise a non-empty message is shown in a
                    // dialog. Otherwise the product data is reloaded, which runs updateUi again.
                    String errorMessage = addToCartDisplayData.getErrorMessage();
                    if (addToCartDisplayData.getShowCart()) {
                        startActivity(CartActivity.Companion.buildIntent(this));
                    } else if (!TextUtils.isEmpty(errorMessage)) {
                        showAddToCartError(errorMessage);
                    } else {
                        viewModel.refreshData();
                    }

                }, throwable -> {
                    Timber.e(throwable);
                    btnAddToCart.setEnabled(true);
                    hideWaitDialog();
                    showAddToCartError(getString(R.string.generic_error_message));
                }));
    }

    /**
     * Plain message dialog whose only OK button closes it.
     */
    private void showAddToCartError(String errorMessage) {
        new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Closes the picker dialog before passing the picked position to the view model.
     */
    private void onVariantSelected(DialogInterface dialog, int position) {
        dialog.dismiss();
        viewModel.onVariantSelected(position);
    }

    /**
     * Every cart refresh event hides the wait dialog. A true flag also expands the app bar with
     * animation when the layout has one.
     */
    private void refreshCart(boolean expandAppbar) {
        hideWaitDialog();
        if (expandAppbar && appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * Declining the age check acts like pressing Back. Only a confirmation is reported to the view
     * model. The dialog is shown with no fragment tag.
     */
    private void showAgeConfirmationDialog() {
        DialogFactory.createAgeConfirmationDialog(confirmed -> {
            if (!confirmed) {
                onBackPressed();
                return;
            }
            viewModel.onOver18Confirmed();
        }).show(getSupportFragmentManager(), null);
    }
}
