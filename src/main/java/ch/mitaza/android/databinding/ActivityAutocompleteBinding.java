/*
 * Turns an inflated activity_autocomplete tree into typed references: both inflate overloads end
 * in bind, which finds each required id under the root in a fixed order and only then calls the
 * private constructor, so no instance exists with a view left out.
 */
package ch.mitaza.android.databinding;

// Layout activity_autocomplete: ids et_search, recycler_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Holds the views of activity_autocomplete, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityAutocompleteBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private so that bind is the only way to get an instance; it checks nothing itself and relies
     * on bind having found both views.
     */
    private ActivityAutocompleteBinding(@NonNull LinearLayout rootView,
                                        @NonNull EditText etSearch,
                                        @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAutocompleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater turn the root's layout_ attributes into LayoutParams,
        // since attaching is always false here and done by hand below. When attachToParent is
        // true, parent must therefore be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_autocomplete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAutocompleteBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast needs rootView to be the LinearLayout root of this layout; any other root
            // type throws ClassCastException.
            return new ActivityAutocompleteBinding((LinearLayout) rootView, etSearch, recyclerView);
        }
        // Reached only through a break, so id holds the first absent view in lookup order.
        // Example: et_search found and recycler_view not gives the fixed prefix followed by its
        // package:id/recycler_view name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
