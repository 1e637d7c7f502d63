/*
 * Binds the views of the activity_quick_add_to_cart layout to typed final fields. Callers either
 * inflate through one of the inflate overloads, which both delegate to bind, or call bind on an
 * existing view tree. bind looks up fourteen required ids in a fixed order, wrapping the included
 * app bar in its own binding class. It returns an instance only when every id resolves; the first
 * missing one produces a NullPointerException naming that resource. Several fields use the app's
 * own view classes, so each view in the layout must be of the declared class.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.cart.view.QuantityPickerView;
import ch.mitaza.android.presentation.customviews.AddToCartButton;
import ch.mitaza.android.presentation.customviews.MyNestedScrollView;
import ch.mitaza.android.presentation.customviews.countdown.view.DetailsCountDownView;
import ch.mystore.android.R;

public final class ActivityQuickAddToCartBinding {
    /**
     * The RelativeLayout given to bind, returned unchanged by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Built from the included view with id app_bar_layout; the field holds its binding, not the
     * view itself.
     */
    @NonNull
    public final ReusableAppBarLayoutNoTabsBinding appBarLayout;

    /**
     * Custom view types like this one must match the inflated view exactly, or the generic lookup
     * in bind fails with ClassCastException.
     */
    @NonNull
    public final AddToCartButton btnAddToCart;

    @NonNull
    public final DetailsCountDownView countDown;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final MyNestedScrollView nestedScrollView;

    /**
     * Declared as a plain View, so any view class under price_divider satisfies bind.
     */
    @NonNull
    public final View priceDivider;

    @NonNull
    public final QuantityPickerView quantityPicker;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A separate RelativeLayout found by id rl_cart_item; it is not the root, even though both are
     * RelativeLayouts.
     */
    @NonNull
    public final RelativeLayout rlCartItem;

    @NonNull
    public final TextView tvPriceDiscounted;

    @NonNull
    public final TextView tvPriceFull;

    @NonNull
    public final TextView tvProductTitle;

    @NonNull
    public final TextView tvVariantsLabel;

    /**
     * Private, so the only way to obtain an instance is through bind, which has already found
     * every argument.
     */
    private ActivityQuickAddToCartBinding(@NonNull RelativeLayout rootView,
                                          @NonNull ReusableAppBarLayoutNoTabsBinding appBarLayout,
                                          @NonNull AddToCartButton btnAddToCart,
                                          @NonNull DetailsCountDownView countDown, @NonNull ImageView imageView,
                                          @NonNull LinearLayout llContent,
                                          @NonNull MyNestedScrollView nestedScrollView, @NonNull View priceDivider,
                                          @NonNull QuantityPickerView quantityPicker,
                                          @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlCartItem,
                                          @NonNull TextView tvPriceDiscounted, @NonNull TextView tvPriceFull,
                                          @NonNull TextView tvProductTitle, @NonNull TextView tvVariantsLabel) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnAddToCart = btnAddToCart;
        this.countDown = countDown;
        this.imageView = imageView;
        this.llContent = llContent;
        this.nestedScrollView = nestedScrollView;
        this.priceDivider = priceDivider;
        this.quantityPicker = quantityPicker;
        this.recyclerView = recyclerView;
        this.rlCartItem = rlCartItem;
        this.tvPriceDiscounted = tvPriceDiscounted;
        this.tvPriceFull = tvPriceFull;
        this.tvProductTitle = tvProductTitle;
        this.tvVariantsLabel = tvVariantsLabel;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuickAddToCartBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuickAddToCartBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, is used only to create layout params; attaching is done by hand
        // afterwards when asked. A null parent with attachToParent true makes addView throw a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_quick_add_to_cart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root whether or not it was attached, so both paths yield the
        // same binding.
        return bind(root);
    }

    @NonNull
    public static ActivityQuickAddToCartBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Lookups run top to bottom and stop at the first miss. For a layout lacking count_down
        // and recycler_view, only count_down is reported.
        missingId: {
            id = R.id.app_bar_layout;
            // findChildViewById searches the children of rootView, so an id on the root itself
            // would not be found.
            View appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }
            // The nested binding is built before the next id is set, so anything it throws comes
            // before the later lookups.
            ReusableAppBarLayoutNoTabsBinding binding_appBarLayout = ReusableAppBarLayoutNoTabsBinding.bind(appBarLayout);

            id = R.id.btn_add_to_cart;
            AddToCartButton btnAddToCart = ViewBindings.findChildViewById(rootView, id);
            if (btnAddToCart == null) {
                break missingId;
            }

            id = R.id.count_down;
            // The result of the generic lookup is cast to DetailsCountDownView on assignment; a
            // different view class under this id throws ClassCastException here rather than a
            // null.
            DetailsCountDownView countDown = ViewBindings.findChildViewById(rootView, id);
            if (countDown == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.nested_scroll_view;
            MyNestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.price_divider;
            View priceDivider = ViewBindings.findChildViewById(rootView, id);
            if (priceDivider == null) {
                break missingId;
            }

            id = R.id.quantity_picker;
            // Like the other custom types, this assignment carries a cast that fails if
            // quantity_picker is not a QuantityPickerView.
            QuantityPickerView quantityPicker = ViewBindings.findChildViewById(rootView, id);
            if (quantityPicker == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rl_cart_item;
            RelativeLayout rlCartItem = ViewBindings.findChildViewById(rootView, id);
            if (rlCartItem == null) {
                break missingId;
            }

            id = R.id.tv_price_discounted;
            TextView tvPriceDiscounted = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceDiscounted == null) {
                break missingId;
            }

            id = R.id.tv_price_full;
            TextView tvPriceFull = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceFull == null) {
                break missingId;
            }

            id = R.id.tv_product_title;
            TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductTitle == null) {
                break missingId;
            }

            // Last of the fourteen lookups; only when it succeeds does control reach the
            // constructor.
            id = R.id.tv_variants_label;
            TextView tvVariantsLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvVariantsLabel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed to bind is not a
            // RelativeLayout.
            return new ActivityQuickAddToCartBinding((RelativeLayout) rootView, binding_appBarLayout, btnAddToCart,
                    countDown, imageView, llContent, nestedScrollView, priceDivider, quantityPicker, recyclerView,
                    rlCartItem, tvPriceDiscounted, tvPriceFull, tvProductTitle, tvVariantsLabel);
        }
        // Only reached by a break, with id holding the failed lookup. getResourceName gives
        // package:type/entry and throws Resources.NotFoundException for an id these resources do
        // not define.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
