/*
 * Binds an already inflated empty-state layout whose root is a RelativeLayout; there is no inflate
 * method, so callers must supply the view. bind casts the root to RelativeLayout, exposing it both
 * as the root and as the field empty. It then finds the image and the two text views, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class CartEmptyViewLayoutBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * This is the same object as rootView, cast once in bind, and not a separate child found by
     * id.
     */
    @NonNull
    public final RelativeLayout empty;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final TextView tvEmptySubtitle;

    @NonNull
    public final TextView tvEmptyTitle;

    private CartEmptyViewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout empty,
                                       @NonNull ImageView ivEmpty, @NonNull TextView tvEmptySubtitle,
                                       @NonNull TextView tvEmptyTitle) {
        this.rootView = rootView;
        this.empty = empty;
        this.ivEmpty = ivEmpty;
        this.tvEmptySubtitle = tvEmptySubtitle;
        this.tvEmptyTitle = tvEmptyTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartEmptyViewLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a RelativeLayout throws
            // ClassCastException before any missing child is reported.
            RelativeLayout empty = (RelativeLayout) rootView;

            // Lookups stop at the first miss. With both iv_empty and tv_empty_title absent, only
            // iv_empty is reported.
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = R.id.tv_empty_subtitle;
            TextView tvEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptySubtitle == null) {
                break missingId;
            }

            id = R.id.tv_empty_title;
            TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTitle == null) {
                break missingId;
            }

            // rootView is cast a second time here; root and empty end up referring to the same
            // view.
            return new CartEmptyViewLayoutBinding((RelativeLayout) rootView, empty, ivEmpty, tvEmptySubtitle,
                    tvEmptyTitle);
        }
        // Reached only by a break, with id still holding the failed lookup. getResourceName throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
