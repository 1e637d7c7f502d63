/*
 * Binds activity_checkout_success to five typed views. inflate creates the tree and hands it to
 * bind. bind looks up each id beneath the root, stops at the first one that is absent and reports
 * it by resource name, and otherwise builds the instance through the private constructor. Every
 * view is required, so a layout without, for instance, gift_earned_view fails here rather than
 * leaving a null field.
 */
package ch.mitaza.android.databinding;

// Layout activity_checkout_success: ids btn_continue_shopping, checkout_items_view, checkout_success_details_view, gift_earned_view, nested_scroll_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.CheckoutSuccessDetailsView;
import ch.mitaza.android.presentation.customviews.GiftEarnedView;
import ch.mitaza.android.presentation.customviews.checkoutitems.view.CheckoutItemsView;
import ch.mystore.android.R;

/**
 * Holds the views of activity_checkout_success, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityCheckoutSuccessBinding {
    /**
     * Kept private and exposed through getRoot; typed LinearLayout because bind casts the root to
     * it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnContinueShopping;

    @NonNull
    public final CheckoutItemsView checkoutItemsView;

    @NonNull
    public final CheckoutSuccessDetailsView checkoutSuccessDetailsView;

    @NonNull
    public final GiftEarnedView giftEarnedView;

    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * Parameter order matches the positional call at the end of bind; the constructor copies the
     * references and checks nothing.
     */
    private ActivityCheckoutSuccessBinding(@NonNull LinearLayout rootView,
                                           @NonNull Button btnContinueShopping,
                                           @NonNull CheckoutItemsView checkoutItemsView,
                                           @NonNull CheckoutSuccessDetailsView checkoutSuccessDetailsView,
                                           @NonNull GiftEarnedView giftEarnedView,
                                           @NonNull NestedScrollView nestedScrollView) {
        this.rootView = rootView;
        this.btnContinueShopping = btnContinueShopping;
        this.checkoutItemsView = checkoutItemsView;
        this.checkoutSuccessDetailsView = checkoutSuccessDetailsView;
        this.giftEarnedView = giftEarnedView;
        this.nestedScrollView = nestedScrollView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckoutSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no LayoutParams
        // until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckoutSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never handed to the inflater: the parent only shapes the root's
        // LayoutParams, and attaching happens afterwards through addView, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_checkout_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so when a view is missing, the root is already attached to
        // parent by the time the exception is thrown.
        return bind(root);
    }

    @NonNull
    public static ActivityCheckoutSuccessBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_continue_shopping;
            Button btnContinueShopping = ViewBindings.findChildViewById(rootView, id);
            if (btnContinueShopping == null) {
                break missingId;
            }

            id = R.id.checkout_items_view;
            CheckoutItemsView checkoutItemsView = ViewBindings.findChildViewById(rootView, id);
            if (checkoutItemsView == null) {
                break missingId;
            }

            id = R.id.checkout_success_details_view;
            CheckoutSuccessDetailsView checkoutSuccessDetailsView = ViewBindings.findChildViewById(rootView, id);
            if (checkoutSuccessDetailsView == null) {
                break missingId;
            }

            id = R.id.gift_earned_view;
            GiftEarnedView giftEarnedView = ViewBindings.findChildViewById(rootView, id);
            if (giftEarnedView == null) {
                break missingId;
            }

            // nested_scroll_view is looked up last, so its absence is reported only when all four
            // earlier views were found.
            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // The cast needs rootView to be a LinearLayout; any other root type fails with
            // ClassCastException.
            return new ActivityCheckoutSuccessBinding((LinearLayout) rootView, btnContinueShopping,
                    checkoutItemsView, checkoutSuccessDetailsView, giftEarnedView,
                    nestedScrollView);
        }
        // Example: a layout with the first three views but lacking gift_earned_view leaves id at
        // R.id.gift_earned_view, and the exception text is the fixed prefix followed by its
        // package:id/gift_earned_view name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
