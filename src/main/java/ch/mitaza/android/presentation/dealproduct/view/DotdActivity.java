/*
 * Shows one deal-of-the-day product detail screen. onCreate reads the channel, category, product
 * and option ids from the launching intent and hands them to the injected view model before
 * looking up the views. The subscribe override listens to three view-model streams: display data,
 * cart refresh events and handled errors. Each is subscribed on the IO scheduler and observed on
 * the main thread, so updateUi, refreshCart and onHandledError touch views safely. updateUi
 * reveals the hidden sections on the first snapshot and fills every section from it, and user
 * clicks are forwarded to the view model, which emits new data through the same stream.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.presentation.cart.view.CartActivity;
import ch.mitaza.android.presentation.customviews.AddToCartButton;
import ch.mitaza.android.presentation.customviews.AddToCartButtonState;
import ch.mitaza.android.presentation.customviews.BestPriceView;
import ch.mitaza.android.presentation.customviews.countdown.view.DetailsCountDownView;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.DealVariant;
import ch.mitaza.android.presentation.dealproduct.data.DotdDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.ProductVariant;
import ch.mitaza.android.presentation.dealproduct.view.crossseling.CrossSellingView;
import ch.mitaza.android.presentation.dealproduct.view.dealvariant.DealVariantView;
import ch.mitaza.android.presentation.dealproduct.view.gallery.GalleryView;
import ch.mitaza.android.presentation.dealproduct.view.productvariant.ProductVariantView;
import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModel;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.ui.dialogs.DialogFactory;
import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Dotd view
 */
public class DotdActivity extends BaseItemDetailsActivity {

    /**
     * Filled by getApplicationComponent().inject(this) in onCreate. It is package-private so the
     * generated members injector can assign it directly; it stays null until injection runs.
     */
    @Inject
    DotdViewModel viewModel;

    private DetailsCountDownView countDownView;
    private GalleryView galleryView;
    private LinearLayout llContent;
    private ViewGroup titleSection;
    private TextView tvTitle;
    private TextView tvBrand;
    private TextView tvSubtitle;
    private ShippingInfoView shippingInfoView;
    private CustomerReviewsView customerReviewsView;
    private DealVariantView dealVariantView;
    private ProductVariantView productVariantView;
    private WebViewDescriptionView webViewDescriptionView;
    private CustomerReviewFeaturedView customerReviewFeaturedView;
    private CrossSellingView crossSellingView;
    private AddToCartButton btnAddToCart;
    private ProductPricingView productPricingView;
    private NestedScrollView nestedScrollView;
    private RelativeLayout rlButton;
    private ProgressBar progressBar;
    private TextView tvDepositeDisclaimer;
    private BestPriceView bestPriceView;
    private BuyAsGiftView buyAsGiftView;

    /**
     * Last snapshot rendered by updateUi, assigned only after every section has been filled from
     * it.
     */
    private DotdDisplayData currentlyDisplayedData;

    private AppBarLayout appBarLayout;

    /**
     * Position requested through updateGalleryPager; it is reset to 0 once the gallery view exists
     * and the position has been applied.
     */
    private int initialPagerPosition;

    /**
     * Opens the deal with product id and option id 0, which is the same default onCreate uses when
     * those extras are absent.
     */
    public static Intent buildIntent(Context context, String channelSlug, long categoryId) {
        return buildIntent(context, channelSlug, categoryId, 0, 0);
    }

    /**
     * The keys must match the ones read in onCreate and getScreenName. productId is stored under
     * "product_id" and optionId under "option_id".
     */
    public static Intent buildIntent(Context context, String channelSlug, long categoryId, long productId, long optionId) {
        Intent intent = new Intent(context, DotdActivity.class);
        intent.putExtra("channel_slug", channelSlug);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("product_id", productId);
        intent.putExtra("option_id", optionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViewReferences, or every findViewById below returns
        // null.
        setContentView(R.layout.activity_dotd);
        // Injection has to precede setItemIds, since viewModel is null until this call assigns it.
        getApplicationComponent().inject(this);

        // The intent must carry extras, as buildIntent provides; getExtras returns null otherwise
        // and the reads below would throw.
        Bundle extras = getIntent().getExtras();

        String channelSlug = extras.getString("channel_slug");
        long categoryId = extras.getLong("category_id");
        // Missing product or option ids read as 0, matching the short buildIntent overload.
        long productId = extras.getLong("product_id", 0);
        long optionId = extras.getLong("option_id", 0);
        viewModel.setItemIds(channelSlug, categoryId, productId, optionId);

        initToolbar("");

        setupViewReferences();

        // The names pair a prefix with the category id, so category 42 gives "viewPager-42" and
        // "indicator-42", letting a shared-element transition match the gallery views for that
        // category.
        galleryView.setTransitionNames(String.format("%s-%s", "viewPager", categoryId), String.format("%s-%s", "indicator", categoryId));
    }

    private void setupViewReferences() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        llContent = findViewById(R.id.ll_content);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        rlButton = findViewById(R.id.rl_button);
        progressBar = findViewById(R.id.progress_bar);
        countDownView = findViewById(R.id.count_down);
        galleryView = findViewById(R.id.gallery_view);
        productPricingView = findViewById(R.id.product_pricing_view);
        titleSection = findViewById(R.id.title_section);
        tvBrand = findViewById(R.id.tv_product_brand);
        tvTitle = findViewById(R.id.tv_sold_item_title);
        tvSubtitle = findViewById(R.id.tv_sold_item_subtitle);
        shippingInfoView = findViewById(R.id.shipping_info_view);
        customerReviewsView = findViewById(R.id.customer_reviews_view);
        dealVariantView = findViewById(R.id.deal_variant_view);
        productVariantView = findViewById(R.id.product_variant_view);
        buyAsGiftView = findViewById(R.id.buy_as_gift_view);
        webViewDescriptionView = findViewById(R.id.web_view_description_view);
        customerReviewFeaturedView = findViewById(R.id.customer_review_featured_view);
        crossSellingView = findViewById(R.id.cross_selling_view);
        btnAddToCart = findViewById(R.id.product_add_to_cart_button);
        tvDepositeDisclaimer = findViewById(R.id.tv_deposite_disclaimer);
        bestPriceView = findViewById(R.id.best_price_view);
    }

    @Override
    protected void refreshNotificationCenter() {
        // NO NEED TO REFRESH NOTIFICATION CENTER IN THIS ACTIVITY
    }

    @Override
    protected void onError(Throwable throwable) {
        Timber.e(throwable);
        if (throwable instanceof HttpException) {
            GenericResponseNM generic = ErrorNM.fromHttpException((HttpException) throwable);
            Toast.makeText(this, generic.getMessage() != null ? generic.getMessage() : getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
        }
        ActivityUtils.finish(this);
    }


    @Override
    protected void refreshData() {
        viewModel.refreshData();
    }

    @Override
    protected String provideShareLink() {
        return viewModel.getShareUrl();
    }

    @Override
    protected String getScreenName() {
        // Read again from the same intent keys; getLong without a default yields 0 when a key is
        // absent.
        long categoryId = getIntent().getExtras().getLong("category_id");
        long productId = getIntent().getExtras().getLong("product_id");
        // The category id is reported under two dimension indices and the product id under a
        // third, all as decimal strings; category 42 yields the screen name "category-42".
        getAnalyticsHelper().trackCustomDimension(39, String.valueOf(categoryId));
        getAnalyticsHelper().trackCustomDimension(41, String.valueOf(categoryId));
        getAnalyticsHelper().trackCustomDimension(30, String.valueOf(productId));
        getAnalyticsHelper().trackCustomDimension(17, "product detail");
        return String.format("category-%s", String.valueOf(categoryId));
    }

    @Override
    protected void onPause() {
        // for tracking we need to know if the related products are visible before we lose focus
        getAnalyticsHelper().setShouldTrackImpressions(areRelatedProductsVisible());
        getAnalyticsHelper().sendScreenName("Product Detail");
        super.onPause();
    }

    private boolean areRelatedProductsVisible() {
        // getLocalVisibleRect overwrites the rect filled by getHitRect and returns true when any
        // part of the cross-selling view is visible on screen.
        Rect rect = new Rect();
        nestedScrollView.getHitRect(rect);
        return crossSellingView.getLocalVisibleRect(rect);
    }

    private void onImageClick(int position, ImageView imageView) {
        // The tapped ImageView is not used; the view model receives the position and all of the
        // gallery's transition views for the shared-element animation.
        viewModel.onImageClick(this, position, galleryView.getTransitionViews());
    }

    @Override
    protected boolean showShareAction() {
        return true;
    }


    private void onSeeReviewsClick(View view) {
        viewModel.goToCustomerReviews(this);
    }

    private void onVariantSelected(DealVariant variant) {
        viewModel.onProductSelected(variant);
    }

    private void onSuggestionClick(CrossSellingSuggestion item, View view, int position) {
        viewModel.onSuggestedItemClick(this, item, view, position);
    }

    private void onChooseVariant(View view) {
        // Used as the add-to-cart action when no deal variant is selected; it scrolls the variant
        // list to the top of the viewport.
        nestedScrollView.smoothScrollTo(0, dealVariantView.getTop());
    }

    private void onOptionSelected(DialogInterface dialogInterface, int index) {
        // The dialog is dismissed before the index reaches the view model, so a data update
        // triggered by the selection does not render under an open dialog.
        dialogInterface.dismiss();
        viewModel.onVariantSelected(index);
    }

    private void onChooseOption(View view) {
        // Scrolls to 100 px above the option section so it is not flush with the top edge.
        nestedScrollView.smoothScrollTo(0, productVariantView.getTop() - 100);
        int colorWhite = ContextCompat.getColor(this, android.R.color.white);
        int colorTransparent = ContextCompat.getColor(this, R.color.mitaza_red_new_transparent);
        // ArgbEvaluator blends each colour channel white, then tint, then white. After a 200 ms
        // delay the 1200 ms flash leaves the background white when it ends.
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorWhite, colorTransparent, colorWhite);
        colorAnimation.setDuration(1200);
        colorAnimation.addUpdateListener(animator -> productVariantView.setBackgroundColor((int) animator.getAnimatedValue()));
        colorAnimation.setStartDelay(200);
        colorAnimation.start();
    }

    /**
     * The button is disabled while the request runs to prevent double submissions. It is
     * re-enabled when the request completes, whether it succeeds or fails.
     */
    private void onAddToCart(View view) {
        // The wait dialog and the disabled button both come before subscribing, so a second tap
        // cannot start another request.
        btnAddToCart.setEnabled(false);
        showWaitDialog();
        // The receiver name and quantity are read at tap time, not from the last data snapshot.
        addSubscription(viewModel
                .addToCart(this, buyAsGiftView.getReceiverName(), productVariantView.getQuantity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    btnAddToCart.setEnabled(true);
                    hideWaitDialog();
                    String message = result.getErrorMessage();
                    // showCart takes priority: the cart opens even if a message is present. With
                    // no cart and an empty or null message, nothing else is shown.
                    if (result.getShowCart()) {
                        startActivity(CartActivity.Companion.buildIntent(this));
                    } else if (!TextUtils.isEmpty(message)) {
                        showAddToCartError(message);
                    }
                }, throwable -> {
                    // A failed request always shows the generic message, never a server-provided
                    // one.
                    Timber.e(throwable);
                    hideWaitDialog();
                    btnAddToCart.setEnabled(true);
                    showAddToCartError(getString(R.string.generic_error_message));
                }));
    }

    private void onDealCountDownFinished() {
        // nothing happens when the countdown ends
    }


    @Override
    protected void subscribe(CompositeDisposable compositeDisposable) {
        // Data stream errors go to onError, which closes the screen.
        compositeDisposable.add(viewModel
                .getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUi, this::onError));

        // Cart refresh errors are only logged, so a failure there leaves the screen open.
        compositeDisposable.add(viewModel
                .cartRefreshEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshCart, Timber::e));

        // Errors on the handled-error stream also close the screen through onError.
        compositeDisposable.add(viewModel
                .getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandledError, this::onError));
    }

    private void updateUi(DotdDisplayData data) {
        // Sections are revealed first, and the button is re-enabled for every new snapshot,
        // including refreshes after an add-to-cart.
        loadingFinished();
        btnAddToCart.setEnabled(true);
        // A deal without variants closes the screen. This check also guarantees updateBuyAsGift
        // gets a non-null list.
        if (data.variants == null || data.variants.size() == 0) {
            ActivityUtils.finish(this);
            return;
        }
        setToolbarTitle(data.brand);

        // A value of -1 or less hides the countdown.
        updateAvailableUntil(data.availableUntil);
        galleryView.setData(data.pagerDatas, this::onImageClick);
        updateTitleSection(data.title, data.subtitle, data.brand);
        productPricingView.setData(data.fullPrice, data.discountedPrice, data.discount);
        customerReviewsView.setData(data.averageReviewRating, data.averageReviewTotal, this::onSeeReviewsClick);
        dealVariantView.setData(data.variants, this::onVariantSelected);
        productVariantView.setData(getSupportFragmentManager(), this::onOptionSelected, data.options);
        updateBuyAsGift(data.variants);
        webViewDescriptionView.setData(data.htmlDescription);
        customerReviewFeaturedView.setData(data.featuredReview, this::onSeeReviewsClick);
        crossSellingView.setData(R.string.related_products_title, data.relatedSuggestions, this::onSuggestionClick);
        updateAddToCart(data);
        tvDepositeDisclaimer.setVisibility(data.hasDepositePrices ? View.VISIBLE : View.GONE);
        shippingInfoView.setData(data.deliveryDate, null, data.shippingCostMessage, data.shippingCostDisclaimer, null);
        bestPriceView.setVisibility(data.showBestPriceGuarantee ? View.VISIBLE : View.GONE);

        // The snapshot is stored only after all views are updated, and tracking runs after that.
        currentlyDisplayedData = data;
        viewModel.trackWithAdjust();

        if (data.isAgeConfirmationRequired) {
            // The dialog is shown on every update whose flag is set, not only the first.
            showAgeConfirmationDialog();
        }

        // These reads assume categoryFullNM and selectedProductNM are non-null. Numeric values are
        // converted with String.valueOf, so a price of 19.9 is passed as "19.9".
        String id = String.valueOf(data.categoryFullNM.getId());
        String price = String.valueOf(data.selectedProductNM.getPrice());
        String productId = String.valueOf(data.selectedProductNM.getId());
        String productEid = String.valueOf(data.selectedProductNM.getProductEid());
        String title = data.categoryFullNM.getTitle();
        String oldPrice = String.valueOf(data.selectedProductNM.getAnchorPrice());
        String productType = data.selectedProductNM.getProductType();
        String productGender = data.selectedProductNM.getProductGender();
        setOneSignalTriggers("mixed", null, id, title, null, null, productId, productEid, null, null, price, oldPrice, productType, productGender);
    }

    private void updateAddToCart(DotdDisplayData data) {
        // Order matters: expiry beats affiliate, which beats the selection checks. For example, a
        // selected variant whose non-empty options have none selected falls to the
        // NO_VARIANT_SELECTED branch that scrolls and flashes the options. With no variant
        // selected at all, the tap scrolls to the variant list instead.
        if (data.isExpired) {
            // A sold-out button gets no click listener.
            btnAddToCart.setData(AddToCartButtonState.SOLD_OUT, null, null);
        } else if (data.isAffiliate) {
            btnAddToCart.setData(AddToCartButtonState.DEAL_AFFILIATE, null, this::onAddToCart);
        } else if (isVariantAndOptionSelected(data.variants, data.options)) {
            btnAddToCart.setData(AddToCartButtonState.DEFAULT, data.addToCartLabel, this::onAddToCart);
        } else if (isVariantSelected(data.variants)) {
            btnAddToCart.setData(AddToCartButtonState.NO_VARIANT_SELECTED, null, this::onChooseOption);
        } else {
            btnAddToCart.setData(AddToCartButtonState.NO_VARIANT_SELECTED, null, this::onChooseVariant);
        }
    }

    private void updateTitleSection(String title, String subtitle, String brand) {
        // Each of title, subtitle and brand is hidden when null or empty rather than shown blank.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            // API 24 and later need an explicit HTML mode; older versions only have the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvSubtitle.setText(Html.fromHtml(subtitle, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvSubtitle.setText(Html.fromHtml(subtitle));
            }
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(brand)) {
            tvBrand.setVisibility(View.VISIBLE);
            tvBrand.setText(brand);
        } else {
            tvBrand.setVisibility(View.GONE);
        }
    }

    private void loadingFinished() {
        // The progress bar's visibility serves as the "already revealed" flag, so later snapshots
        // skip this block.
        if (progressBar.getVisibility() == View.GONE) {
            // already done
            return;
        }
        progressBar.setVisibility(View.GONE);
        titleSection.setVisibility(View.VISIBLE);
        customerReviewsView.setVisibility(View.VISIBLE);
        dealVariantView.setVisibility(View.VISIBLE);
        productVariantView.setVisibility(View.VISIBLE);
        webViewDescriptionView.setVisibility(View.VISIBLE);
        customerReviewFeaturedView.setVisibility(View.VISIBLE);
        rlButton.setVisibility(View.VISIBLE);
        productPricingView.setVisibility(View.VISIBLE);
        shippingInfoView.setVisibility(View.VISIBLE);
    }


    private void updateAvailableUntil(long availableUntil) {
        // The value is handed on as remaining milliseconds. The delayed transition animates the
        // content layout as the countdown appears.
        if (availableUntil > -1L) {
            TransitionManager.beginDelayedTransition(llContent, new ChangeBounds());
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setRemainingTimeInMillis(availableUntil, this::onDealCountDownFinished);
        } else {
            countDownView.setVisibility(View.GONE);
        }

    }

    private void updateBuyAsGift(List<DealVariant> dealVariants) {
        // Only the first selected variant decides visibility. If none is selected, the gift view
        // keeps its previous visibility.
        for (DealVariant variant : dealVariants) {
            if (variant.isSelected) {
                buyAsGiftView.setVisibility(variant.allowBuyAsGift ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    @Override
    void updateGalleryPager(int position) {
        // galleryView is null before setupViewReferences runs. In that case the position is only
        // stored; otherwise it is applied immediately and the stored value is cleared.
        initialPagerPosition = position;
        if (galleryView != null) {
            galleryView.setVisiblePosition(position);
            initialPagerPosition = 0;
        }
    }

    private void refreshCart(boolean expandAppBar) {
        // The wait dialog is hidden on every refresh event; the app bar expands, animated, only
        // when asked and when the layout was found.
        hideWaitDialog();
        if (expandAppBar) {
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        }
    }

    private boolean isVariantSelected(List<DealVariant> variants) {
        // Returns true as soon as any variant is flagged selected.
        if (variants == null || variants.size() == 0) {
            return false;
        }
        for (DealVariant variant : variants) {
            if (variant.isSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first selected variant decides the result. It is true when there are no options at all
     * or when any option is selected, so a selected variant with two options and none chosen
     * returns false.
     */
    private boolean isVariantAndOptionSelected(List<DealVariant> variants, List<ProductVariant> options) {
        if (variants == null || variants.size() == 0) {
            return false;
        }
        for (DealVariant variant : variants) {
            if (variant.isSelected) {
                if (options == null || options.size() == 0) {
                    return true;
                }
                for (ProductVariant option : options) {
                    if (option.isSelected()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private void showAgeConfirmationDialog() {
        // Declining leaves the screen through onBackPressed; confirming tells the view model so it
        // can continue.
        DialogFactory.createAgeConfirmationDialog(confirmed -> {
            if (!confirmed) {
                onBackPressed();
            } else {
                viewModel.onOver18Confirmed();
            }
        }).show(getSupportFragmentManager(), null);

    }

    private void showAddToCartError(String message) {
        // The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return viewModel;
    }

}
