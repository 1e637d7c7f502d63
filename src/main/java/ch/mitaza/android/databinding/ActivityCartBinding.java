/*
 * Binds the activity_cart layout, including an included empty-state layout, to typed fields.
 * inflate creates the tree and passes it to bind. bind looks up the five ids in a fixed order,
 * wraps the rl_empty_view subtree in its own CartEmptyViewLayoutBinding, and builds the instance
 * only when every lookup succeeded.
 */
package ch.mitaza.android.databinding;

// Layout activity_cart: ids btn_checkout, cart_summary, count_down, recycler_view, rl_empty_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.CartCheckoutSummaryView;
import ch.mitaza.android.presentation.customviews.countdown.view.CartCountDownView;
import ch.mystore.android.R;

/**
 * Holds the views of activity_cart, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityCartBinding {
    /**
     * Kept private and exposed through getRoot; its type is LinearLayout because bind casts the
     * root to it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCheckout;

    @NonNull
    public final CartCheckoutSummaryView cartSummary;

    @NonNull
    public final CartCountDownView countDown;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A nested binding that bind builds from the rl_empty_view subtree, not the View itself.
     */
    @NonNull
    public final CartEmptyViewLayoutBinding rlEmptyView;

    private ActivityCartBinding(@NonNull LinearLayout rootView,
                                @NonNull Button btnCheckout,
                                @NonNull CartCheckoutSummaryView cartSummary,
                                @NonNull CartCountDownView countDown,
                                @NonNull RecyclerView recyclerView,
                                @NonNull CartEmptyViewLayoutBinding rlEmptyView) {
        this.rootView = rootView;
        this.btnCheckout = btnCheckout;
        this.cartSummary = cartSummary;
        this.countDown = countDown;
        this.recyclerView = recyclerView;
        this.rlEmptyView = rlEmptyView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never handed to the inflater: the parent only supplies LayoutParams,
        // and the addView that follows needs parent to be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_cart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCartBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_checkout;
            Button btnCheckout = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckout == null) {
                break missingId;
            }

            id = R.id.cart_summary;
            CartCheckoutSummaryView cartSummary = ViewBindings.findChildViewById(rootView, id);
            if (cartSummary == null) {
                break missingId;
            }

            id = R.id.count_down;
            CartCountDownView countDown = ViewBindings.findChildViewById(rootView, id);
            if (countDown == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rl_empty_view;
            // Looked up as a plain View; its typed wrapper comes from
            // CartEmptyViewLayoutBinding.bind on the next line, and an exception thrown there is
            // not caught and leaves this bind unchanged.
            View rlEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (rlEmptyView == null) {
                break missingId;
            }
            CartEmptyViewLayoutBinding binding_rlEmptyView = CartEmptyViewLayoutBinding.bind(rlEmptyView);

            return new ActivityCartBinding((LinearLayout) rootView, btnCheckout, cartSummary,
                    countDown, recyclerView, binding_rlEmptyView);
        }
        // Reached only through a break, with id still holding the failed lookup. Example:
        // btn_checkout and cart_summary present and count_down missing names R.id.count_down as
        // package:id/count_down.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
