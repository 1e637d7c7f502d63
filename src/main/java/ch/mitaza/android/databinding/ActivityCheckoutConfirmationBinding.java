/*
 * Binds activity_checkout_confirmation to eleven typed fields, most of them custom checkout views.
 * Both inflate overloads funnel into bind, which looks up the ids one after another and keeps the
 * id of the current lookup in a local. It passes all eleven results to the private constructor
 * only when none came back null. A single missing view, wherever it sits in the order, fails the
 * whole bind with an exception naming that id, so a layout change that drops or renames any of
 * these ids surfaces at binding rather than at first use.
 */
package ch.mitaza.android.databinding;

// Layout activity_checkout_confirmation: ids btn_confirm, checkout_details_view, checkout_gift_earned, checkout_items_view, checkout_summary_view, count_down, delivery_address_view, discount_code_view, hotline_view, nested_scroll_view, payment_method_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.checkout.confirmation.view.CheckoutAddressesView;
import ch.mitaza.android.presentation.checkout.confirmation.view.DiscountCodeView;
import ch.mitaza.android.presentation.checkout.confirmation.view.HotlineView;
import ch.mitaza.android.presentation.checkout.confirmation.view.PaymentMethodView;
import ch.mitaza.android.presentation.customviews.CartCheckoutDetailsView;
import ch.mitaza.android.presentation.customviews.CartCheckoutSummaryView;
import ch.mitaza.android.presentation.customviews.GiftEarnedView;
import ch.mitaza.android.presentation.customviews.checkoutitems.view.CheckoutItemsView;
import ch.mitaza.android.presentation.customviews.countdown.view.CartCountDownView;
import ch.mystore.android.R;

/**
 * Holds the views of activity_checkout_confirmation, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityCheckoutConfirmationBinding {
    /**
     * Kept private and exposed through getRoot; typed LinearLayout because bind casts the root to
     * it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final CartCheckoutDetailsView checkoutDetailsView;

    @NonNull
    public final GiftEarnedView checkoutGiftEarned;

    @NonNull
    public final CheckoutItemsView checkoutItemsView;

    @NonNull
    public final CartCheckoutSummaryView checkoutSummaryView;

    @NonNull
    public final CartCountDownView countDown;

    @NonNull
    public final CheckoutAddressesView deliveryAddressView;

    @NonNull
    public final DiscountCodeView discountCodeView;

    @NonNull
    public final HotlineView hotlineView;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final PaymentMethodView paymentMethodView;

    /**
     * Takes the eleven views in the same order as the fields, and bind passes them by position.
     * Adding a view therefore means changing the field, this parameter list and the call in bind
     * together.
     */
    private ActivityCheckoutConfirmationBinding(@NonNull LinearLayout rootView,
                                                @NonNull Button btnConfirm,
                                                @NonNull CartCheckoutDetailsView checkoutDetailsView,
                                                @NonNull GiftEarnedView checkoutGiftEarned,
                                                @NonNull CheckoutItemsView checkoutItemsView,
                                                @NonNull CartCheckoutSummaryView checkoutSummaryView,
                                                @NonNull CartCountDownView countDown,
                                                @NonNull CheckoutAddressesView deliveryAddressView,
                                                @NonNull DiscountCodeView discountCodeView,
                                                @NonNull HotlineView hotlineView,
                                                @NonNull NestedScrollView nestedScrollView,
                                                @NonNull PaymentMethodView paymentMethodView) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.checkoutDetailsView = checkoutDetailsView;
        this.checkoutGiftEarned = checkoutGiftEarned;
        this.checkoutItemsView = checkoutItemsView;
        this.checkoutSummaryView = checkoutSummaryView;
        this.countDown = countDown;
        this.deliveryAddressView = deliveryAddressView;
        this.discountCodeView = discountCodeView;
        this.hotlineView = hotlineView;
        this.nestedScrollView = nestedScrollView;
        this.paymentMethodView = paymentMethodView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckoutConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater cannot build LayoutParams from the root's layout_
        // attributes, so the returned root starts without them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckoutConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never handed to the inflater: the parent only shapes LayoutParams, and
        // the manual addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_checkout_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckoutConfirmationBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Lookups follow the id order of the layout note above. If several views are absent, only
        // the earliest is reported, so fixing one may reveal the next.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.checkout_details_view;
            CartCheckoutDetailsView checkoutDetailsView = ViewBindings.findChildViewById(rootView, id);
            if (checkoutDetailsView == null) {
                break missingId;
            }

            id = R.id.checkout_gift_earned;
            GiftEarnedView checkoutGiftEarned = ViewBindings.findChildViewById(rootView, id);
            if (checkoutGiftEarned == null) {
                break missingId;
            }

            id = R.id.checkout_items_view;
            CheckoutItemsView checkoutItemsView = ViewBindings.findChildViewById(rootView, id);
            if (checkoutItemsView == null) {
                break missingId;
            }

            id = R.id.checkout_summary_view;
            CartCheckoutSummaryView checkoutSummaryView = ViewBindings.findChildViewById(rootView, id);
            if (checkoutSummaryView == null) {
                break missingId;
            }

            // count_down is also an id in activity_cart; findChildViewById searches only below
            // rootView, so each layout resolves its own view for the shared id.
            id = R.id.count_down;
            CartCountDownView countDown = ViewBindings.findChildViewById(rootView, id);
            if (countDown == null) {
                break missingId;
            }

            id = R.id.delivery_address_view;
            CheckoutAddressesView deliveryAddressView = ViewBindings.findChildViewById(rootView, id);
            if (deliveryAddressView == null) {
                break missingId;
            }

            id = R.id.discount_code_view;
            DiscountCodeView discountCodeView = ViewBindings.findChildViewById(rootView, id);
            if (discountCodeView == null) {
                break missingId;
            }

            id = R.id.hotline_view;
            HotlineView hotlineView = ViewBindings.findChildViewById(rootView, id);
            if (hotlineView == null) {
                break missingId;
            }

            // nested_scroll_view and checkout_items_view recur in activity_checkout_success; the
            // lookup is scoped to this root the same way.
            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.payment_method_view;
            PaymentMethodView paymentMethodView = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodView == null) {
                break missingId;
            }

            // The cast requires rootView to be this layout's LinearLayout root; a view of another
            // type fails with ClassCastException, and only after all eleven lookups have
            // succeeded.
            return new ActivityCheckoutConfirmationBinding((LinearLayout) rootView, btnConfirm,
                    checkoutDetailsView, checkoutGiftEarned, checkoutItemsView, checkoutSummaryView,
                    countDown, deliveryAddressView, discountCodeView, hotlineView, nestedScrollView,
                    paymentMethodView);
        }
        // Reached only through a break. Example: if every view up to hotline_view is found and
        // nested_scroll_view is not, id still holds R.id.nested_scroll_view. The message then ends
        // in the package:id/nested_scroll_view form that getResourceName gives, not just the entry
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
