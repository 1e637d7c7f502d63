/*
 * Binds activity_collection to typed fields, one of which is the nested binding of an included
 * empty-result layout. inflate passes the new tree to bind. bind checks each id beneath the root
 * in order, binds the empty_view subtree as soon as it is found, and creates the instance only
 * after all four lookups succeed.
 */
package ch.mitaza.android.databinding;

// Layout activity_collection: ids empty_view, filter_sort_size, recycler_view, tv_title.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.FilterSortView;
import ch.mystore.android.R;

/**
 * Holds the views of activity_collection, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityCollectionBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding that bind builds from the empty_view subtree, not that View itself.
     */
    @NonNull
    public final EmptySearchResultBinding emptyView;

    @NonNull
    public final FilterSortView filterSortSize;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvTitle;

    private ActivityCollectionBinding(@NonNull LinearLayout rootView,
                                      @NonNull EmptySearchResultBinding emptyView,
                                      @NonNull FilterSortView filterSortSize,
                                      @NonNull RecyclerView recyclerView,
                                      @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.filterSortSize = filterSortSize;
        this.recyclerView = recyclerView;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never handed to the inflater: the parent only supplies LayoutParams,
        // and the addView below needs parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCollectionBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.empty_view;
            // Found as a plain View and handed straight to EmptySearchResultBinding.bind, before
            // filter_sort_size and the rest are checked. An exception from that bind leaves this
            // method uncaught, ahead of any later missing id.
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            EmptySearchResultBinding binding_emptyView = EmptySearchResultBinding.bind(emptyView);

            id = R.id.filter_sort_size;
            FilterSortView filterSortSize = ViewBindings.findChildViewById(rootView, id);
            if (filterSortSize == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires rootView to be a LinearLayout, else it throws ClassCastException.
            return new ActivityCollectionBinding((LinearLayout) rootView, binding_emptyView,
                    filterSortSize, recyclerView, tvTitle);
        }
        // Example: empty_view and filter_sort_size found and recycler_view absent leaves id at
        // R.id.recycler_view, and the message names it in package:id/recycler_view form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
