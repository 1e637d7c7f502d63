/*
 * Binds the views of the activity_swipe_to_refresh_list layout, rooted in a LinearLayout, to typed
 * fields. Both inflate overloads inflate the layout and pass the root to bind. bind resolves six
 * required ids in order, turning the included app bar and error views into their own binding
 * objects. It builds the instance only when all six resolve; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ActivitySwipeToRefreshListBinding {
    /**
     * The view given to bind, cast to LinearLayout and returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ReusableAppBarLayoutNoTabsBinding appBarLayout;

    /**
     * Held as the ViewStub that bind found, so it refers to the stub itself and not to any view
     * inflated from it later.
     */
    @NonNull
    public final ViewStub emptyViewStub;

    /**
     * Built in bind from the included view with id error_layout; the field holds that binding
     * rather than the view.
     */
    @NonNull
    public final ErrorWithRetryBinding errorLayout;

    @NonNull
    public final RelativeLayout mainContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Private, so instances come only from bind once every argument has been found.
     */
    private ActivitySwipeToRefreshListBinding(@NonNull LinearLayout rootView,
                                              @NonNull ReusableAppBarLayoutNoTabsBinding appBarLayout,
                                              @NonNull ViewStub emptyViewStub,
                                              @NonNull ErrorWithRetryBinding errorLayout,
                                              @NonNull RelativeLayout mainContainer,
                                              @NonNull RecyclerView recyclerView,
                                              @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.emptyViewStub = emptyViewStub;
        this.errorLayout = errorLayout;
        this.mainContainer = mainContainer;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySwipeToRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root is not attached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySwipeToRefreshListBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater; the parent only supplies layout params. If
        // attachToParent is true and parent is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_swipe_to_refresh_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySwipeToRefreshListBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // The six lookups run in this order and stop at the first miss. With both empty_view_stub
        // and recycler_view missing, only empty_view_stub is reported.
        missingId: {
            id = R.id.app_bar_layout;
            View appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }
            // The app bar is wrapped before the next id is set, so anything its bind throws comes
            // before the remaining lookups.
            ReusableAppBarLayoutNoTabsBinding binding_appBarLayout = ReusableAppBarLayoutNoTabsBinding.bind(appBarLayout);

            id = R.id.empty_view_stub;
            // The lookup searches the current children of rootView, so it fails if the stub is no
            // longer in the tree when bind runs.
            ViewStub emptyViewStub = ViewBindings.findChildViewById(rootView, id);
            if (emptyViewStub == null) {
                break missingId;
            }

            id = R.id.error_layout;
            View errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            // The included error view is wrapped at once; only the wrapper reaches the
            // constructor.
            ErrorWithRetryBinding binding_errorLayout = ErrorWithRetryBinding.bind(errorLayout);

            id = R.id.main_container;
            RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. The cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ActivitySwipeToRefreshListBinding((LinearLayout) rootView, binding_appBarLayout, emptyViewStub,
                    binding_errorLayout, mainContainer, recyclerView, swipeRefreshLayout);
        }
        // Only a break reaches here. getResourceName converts the failed id to package:type/entry,
        // or throws Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
