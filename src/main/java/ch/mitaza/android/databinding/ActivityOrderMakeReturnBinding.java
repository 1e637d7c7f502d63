/*
 * Binds the make-return screen's views to typed fields. inflate builds the
 * activity_order_make_return tree and passes its LinearLayout root to bind. bind looks up
 * btn_cancel, btn_confirm, error_layout, ll_buttons and recycler_view in that order. The
 * error_layout view is not stored as a plain view; it is wrapped in its own ErrorWithRetryBinding.
 * If any lookup finds nothing, bind throws a NullPointerException naming the first missing id.
 */
package ch.mitaza.android.databinding;

// Layout activity_order_make_return: ids btn_cancel, btn_confirm, error_layout, ll_buttons, recycler_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Holds the views of activity_order_make_return, looked up once. After bind returns, every field is set and none
 * is null.
 */
public final class ActivityOrderMakeReturnBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    /**
     * Holds a nested binding, not a View. Callers reach the error layout's contents through this
     * object's own fields.
     */
    @NonNull
    public final ErrorWithRetryBinding errorLayout;

    @NonNull
    public final LinearLayout llButtons;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityOrderMakeReturnBinding(@NonNull LinearLayout rootView,
                                           @NonNull Button btnCancel,
                                           @NonNull Button btnConfirm,
                                           @NonNull ErrorWithRetryBinding errorLayout,
                                           @NonNull LinearLayout llButtons,
                                           @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.errorLayout = errorLayout;
        this.llButtons = llButtons;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderMakeReturnBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderMakeReturnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; attaching happens below. A true flag
        // with a null parent fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.activity_order_make_return, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderMakeReturnBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.error_layout;
            // Looked up as a plain View because only its presence is checked here. Its inner views
            // are resolved by the nested bind call below.
            View errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            // Runs before ll_buttons and recycler_view are looked up. Anything
            // ErrorWithRetryBinding.bind throws ends this method before those lookups.
            ErrorWithRetryBinding binding_errorLayout = ErrorWithRetryBinding.bind(errorLayout);

            id = R.id.ll_buttons;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The nested binding, not the raw error_layout view, goes to the constructor. The root
            // must be a LinearLayout or the cast throws ClassCastException.
            return new ActivityOrderMakeReturnBinding((LinearLayout) rootView, btnCancel,
                    btnConfirm, binding_errorLayout, llButtons, recyclerView);
        }
        // Example: if ll_buttons is missing, id holds R.id.ll_buttons, and the message names its
        // full resource name in package:id/ll_buttons form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
