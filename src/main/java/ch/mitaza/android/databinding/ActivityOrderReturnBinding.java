/*
 * Binds the order return screen's views to typed fields. inflate builds the activity_order_return
 * tree and hands its root to bind. bind first finds error_layout and wraps it with
 * ErrorWithRetryBinding, then finds recycler_view. If either lookup finds nothing, bind throws a
 * NullPointerException naming that id, so a binding never has a null field.
 */
package ch.mitaza.android.databinding;

// Layout activity_order_return: ids error_layout, recycler_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Holds the views of activity_order_return, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityOrderReturnBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding for the error_layout view, built in bind, not the view itself.
     */
    @NonNull
    public final ErrorWithRetryBinding errorLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityOrderReturnBinding(@NonNull LinearLayout rootView,
                                       @NonNull ErrorWithRetryBinding errorLayout,
                                       @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.errorLayout = errorLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderReturnBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderReturnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_order_return, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderReturnBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.error_layout;
            // Only the view's presence is checked here. Its children are resolved by
            // ErrorWithRetryBinding.bind on the next step.
            View errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            // Runs before the recycler_view lookup, so anything this call throws ends bind before
            // recycler_view is checked.
            ErrorWithRetryBinding binding_errorLayout = ErrorWithRetryBinding.bind(errorLayout);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Requires a LinearLayout root, otherwise ClassCastException.
            return new ActivityOrderReturnBinding((LinearLayout) rootView, binding_errorLayout,
                    recyclerView);
        }
        // With error_layout present but recycler_view missing, the message ends with the
        // package:id/recycler_view resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
