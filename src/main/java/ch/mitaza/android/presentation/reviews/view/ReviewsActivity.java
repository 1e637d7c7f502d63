/*
 * Screen that lists a product's reviews. The product id and title arrive as Intent extras built by
 * buildIntent. Display data flows from ReviewsViewModel's getData stream into ReviewsAdapter on
 * the main thread. The header's filter entry opens ReviewsFilterDialog, and the chosen filter goes
 * back to the view model. Handled errors come through a second stream. Both streams are added to
 * the CompositeDisposable that subscribe receives.
 */
package ch.mitaza.android.presentation.reviews.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.reviews.data.ReviewFilter;
import ch.mitaza.android.presentation.reviews.data.ReviewsDisplayData;
import ch.mitaza.android.presentation.reviews.viewmodel.ReviewsViewModel;
import ch.mitaza.android.util.ActivityUtils;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ReviewsActivity extends BaseToolbarActivity {

    private static final String KEY_PRODUCT_ID = "key_product_id";
    private static final String KEY_PRODUCT_TITLE = "key_product_title";

    private ReviewsAdapter adapter;
    private RecyclerView recyclerView;
    private ReviewsViewModel viewModel;

    /**
     * The extras written here are the ones onCreate reads back with the same keys.
     */
    public static Intent buildIntent(Context context, long productId, String productTitle) {
        final Intent intent = new Intent(context, ReviewsActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_PRODUCT_TITLE, productTitle);
        return intent;
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        // If the extra is missing, -1 is passed to the view model unchanged.
        long productId = getIntent().getLongExtra(KEY_PRODUCT_ID, -1L);
        String title = getIntent().getStringExtra(KEY_PRODUCT_TITLE);
        initToolbar(title);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReviewsAdapter();
        recyclerView.setAdapter(adapter);
        // The view model is created last, after the list and adapter exist, so data it delivers
        // can be shown at once.
        viewModel = new ReviewsViewModel(getApplicationComponent().provideDataApi(), productId, getResources());
    }

    /**
     * Hands the chosen filter to the view model; the list changes only when getData emits again.
     */
    private void onFilterSelected(ReviewFilter filter) {
        viewModel.filter(filter);
    }

    @Override
    protected void subscribe(CompositeDisposable subscriptions) {
        subscriptions.add(
                viewModel.getData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> updateUi(data), this::onError)
        );
        subscriptions.add(
                viewModel.getHandledErrorsObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onHandledError, this::onError)
        );
        // Data is requested only after both subscriptions are in place.
        viewModel.refreshData();
    }

    private void updateUi(ReviewsDisplayData data) {
        // A failure with no rows leaves nothing to show, so the user gets a toast and the screen
        // closes. A failure that still has rows falls through and displays them.
        if (data.didFail() && data.getListItems().size() == 0) {
            Toast.makeText(this, R.string.customer_reviews_not_found, Toast.LENGTH_SHORT).show();
            ActivityUtils.finish(this);
            return;
        }
        adapter.setDisplayDatas(data.getListItems());
        // The callback is rebuilt on each update and captures this update's filter list, so the
        // dialog always opens with the filters of the latest data. A new dialog is created on
        // every tap.
        adapter.setFilterCallback(view -> {
            ReviewsFilterDialog f = ReviewsFilterDialog.create(data.getFilters());
            f.setOnFilterSelected(this::onFilterSelected);
            f.show(getSupportFragmentManager(), null);
        });
    }
}
