/*
 * Binds the order details screen's views to typed fields. inflate builds the
 * activity_order_details tree and passes its LinearLayout root to bind. bind looks up 22 views in
 * a fixed order and passes them, in the same order, to the private constructor. If a lookup finds
 * nothing, it throws a NullPointerException naming that first missing id, so no binding is ever
 * built with a field unset. The root stays private and is reached through getRoot; every child
 * view is a public final field.
 */
package ch.mitaza.android.databinding;

// Layout activity_order_details: ids btn_download, btn_return, fl_trackers, ll_tracking_urls, nsv_content, progress_bar, rv_items, tv_category, tv_delivery, tv_delivery_label, tv_discount, tv_discount_label, tv_order, tv_order_subtitle, tv_order_title, tv_subtotal, tv_tax, tv_tax_label, tv_title_tracking_urls, tv_total, tv_track_label, vertical_progress_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.verticalprogress.VerticalProgressView;
import ch.mystore.android.R;

/**
 * Holds the views of activity_order_details, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityOrderDetailsBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnDownload;

    @NonNull
    public final Button btnReturn;

    /**
     * Typed as a LinearLayout. bind stores whatever fl_trackers resolves to, and a view of any
     * other class fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout flTrackers;

    @NonNull
    public final LinearLayout llTrackingUrls;

    @NonNull
    public final NestedScrollView nsvContent;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvItems;

    @NonNull
    public final TextView tvCategory;

    @NonNull
    public final TextView tvDelivery;

    @NonNull
    public final TextView tvDeliveryLabel;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvDiscountLabel;

    @NonNull
    public final TextView tvOrder;

    @NonNull
    public final TextView tvOrderSubtitle;

    @NonNull
    public final TextView tvOrderTitle;

    @NonNull
    public final TextView tvSubtotal;

    @NonNull
    public final TextView tvTax;

    @NonNull
    public final TextView tvTaxLabel;

    @NonNull
    public final TextView tvTitleTrackingUrls;

    @NonNull
    public final TextView tvTotal;

    @NonNull
    public final TextView tvTrackLabel;

    /**
     * A custom view class, found by the same generic lookup as the framework views. The
     * fl_trackers lookup also needs the layout's view to be this class or a subclass.
     */
    @NonNull
    public final VerticalProgressView verticalProgressView;

    /**
     * The constructor is private: bind is the only way to build a binding, and it passes only
     * non-null views. The parameter order must match the argument list in bind exactly. Many
     * parameters share the type TextView, so swapping two of them would still compile but put
     * views in the wrong fields.
     */
    private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView,
                                        @NonNull Button btnDownload,
                                        @NonNull Button btnReturn,
                                        @NonNull LinearLayout flTrackers,
                                        @NonNull LinearLayout llTrackingUrls,
                                        @NonNull NestedScrollView nsvContent,
                                        @NonNull ProgressBar progressBar,
                                        @NonNull RecyclerView rvItems,
                                        @NonNull TextView tvCategory,
                                        @NonNull TextView tvDelivery,
                                        @NonNull TextView tvDeliveryLabel,
                                        @NonNull TextView tvDiscount,
                                        @NonNull TextView tvDiscountLabel,
                                        @NonNull TextView tvOrder,
                                        @NonNull TextView tvOrderSubtitle,
                                        @NonNull TextView tvOrderTitle,
                                        @NonNull TextView tvSubtotal,
                                        @NonNull TextView tvTax,
                                        @NonNull TextView tvTaxLabel,
                                        @NonNull TextView tvTitleTrackingUrls,
                                        @NonNull TextView tvTotal,
                                        @NonNull TextView tvTrackLabel,
                                        @NonNull VerticalProgressView verticalProgressView) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.btnReturn = btnReturn;
        this.flTrackers = flTrackers;
        this.llTrackingUrls = llTrackingUrls;
        this.nsvContent = nsvContent;
        this.progressBar = progressBar;
        this.rvItems = rvItems;
        this.tvCategory = tvCategory;
        this.tvDelivery = tvDelivery;
        this.tvDeliveryLabel = tvDeliveryLabel;
        this.tvDiscount = tvDiscount;
        this.tvDiscountLabel = tvDiscountLabel;
        this.tvOrder = tvOrder;
        this.tvOrderSubtitle = tvOrderSubtitle;
        this.tvOrderTitle = tvOrderTitle;
        this.tvSubtotal = tvSubtotal;
        this.tvTax = tvTax;
        this.tvTaxLabel = tvTaxLabel;
        this.tvTitleTrackingUrls = tvTitleTrackingUrls;
        this.tvTotal = tvTotal;
        this.tvTrackLabel = tvTrackLabel;
        this.verticalProgressView = verticalProgressView;
    }

    /**
     * Returns the same LinearLayout that bind received, not a copy or a wrapper.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to calling inflate(inflater, null, false): detached, with no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build the root's layout params; attaching is done by hand
        // below so this method always returns the root. A true attachToParent with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_order_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderDetailsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Lookups run in alphabetical order of their ids. When several views are missing, only the
        // first one in this order appears in the error.
        missingId: {
            id = R.id.btn_download;
            // findChildViewById infers Button from the assignment. A view with this id but another
            // class throws ClassCastException here rather than returning null.
            Button btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btn_return;
            Button btnReturn = ViewBindings.findChildViewById(rootView, id);
            if (btnReturn == null) {
                break missingId;
            }

            id = R.id.fl_trackers;
            LinearLayout flTrackers = ViewBindings.findChildViewById(rootView, id);
            if (flTrackers == null) {
                break missingId;
            }

            id = R.id.ll_tracking_urls;
            LinearLayout llTrackingUrls = ViewBindings.findChildViewById(rootView, id);
            if (llTrackingUrls == null) {
                break missingId;
            }

            id = R.id.nsv_content;
            // The lookup searches all descendants of rootView, so views nested inside other
            // containers of this layout are still found.
            NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            // R.id.progress_bar is also used by other bindings in this package. That is harmless
            // because each lookup searches only under its own root.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_items;
            RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
            if (rvItems == null) {
                break missingId;
            }

            id = R.id.tv_category;
            TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
            if (tvCategory == null) {
                break missingId;
            }

            id = R.id.tv_delivery;
            TextView tvDelivery = ViewBindings.findChildViewById(rootView, id);
            if (tvDelivery == null) {
                break missingId;
            }

            id = R.id.tv_delivery_label;
            TextView tvDeliveryLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryLabel == null) {
                break missingId;
            }

            id = R.id.tv_discount;
            TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscount == null) {
                break missingId;
            }

            id = R.id.tv_discount_label;
            TextView tvDiscountLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscountLabel == null) {
                break missingId;
            }

            id = R.id.tv_order;
            TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvOrder == null) {
                break missingId;
            }

            id = R.id.tv_order_subtitle;
            TextView tvOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_order_title;
            TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderTitle == null) {
                break missingId;
            }

            id = R.id.tv_subtotal;
            TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtotal == null) {
                break missingId;
            }

            id = R.id.tv_tax;
            TextView tvTax = ViewBindings.findChildViewById(rootView, id);
            if (tvTax == null) {
                break missingId;
            }

            id = R.id.tv_tax_label;
            TextView tvTaxLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTaxLabel == null) {
                break missingId;
            }

            id = R.id.tv_title_tracking_urls;
            TextView tvTitleTrackingUrls = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleTrackingUrls == null) {
                break missingId;
            }

            id = R.id.tv_total;
            TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvTotal == null) {
                break missingId;
            }

            id = R.id.tv_track_label;
            TextView tvTrackLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTrackLabel == null) {
                break missingId;
            }

            id = R.id.vertical_progress_view;
            // This is the last lookup. Reaching the return below means all 22 views were found.
            VerticalProgressView verticalProgressView = ViewBindings.findChildViewById(rootView, id);
            if (verticalProgressView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every child is found, so a layout with a
            // missing child reports that child even if its root type is also wrong.
            return new ActivityOrderDetailsBinding((LinearLayout) rootView, btnDownload, btnReturn,
                    flTrackers, llTrackingUrls, nsvContent, progressBar, rvItems, tvCategory,
                    tvDelivery, tvDeliveryLabel, tvDiscount, tvDiscountLabel, tvOrder,
                    tvOrderSubtitle, tvOrderTitle, tvSubtotal, tvTax, tvTaxLabel,
                    tvTitleTrackingUrls, tvTotal, tvTrackLabel, verticalProgressView);
        }
        // Example: with tv_tax_label absent, id holds R.id.tv_tax_label, and the message ends with
        // its resource name in package:id/tv_tax_label form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
