/*
 * Hosts the category filter list: it inflates a layout with a RecyclerView, wires a
 * CategoryFilterAdapter to it and forwards taps to a CategoryFilterViewModel. setFilters builds
 * the view model from a tree and subscribes to its display lists, which arrive on the main thread
 * and replace the adapter's contents. getSelectedFilter and every click depend on setFilters
 * having run first.
 */
package ch.mitaza.android.presentation.customviews.categoryfilter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterDisplayData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode;
import ch.mitaza.android.presentation.customviews.categoryfilter.viewmodel.CategoryFilterViewModel;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class CategoryFilterView extends RelativeLayout {

    private RecyclerView recyclerView;
    private CategoryFilterAdapter adapter;
    private CompositeDisposable disposable;
    /**
     * Stays null until setFilters is called; getSelectedFilter dereferences it directly.
     */
    private CategoryFilterViewModel viewModel;

    public CategoryFilterView(Context context) {
        super(context);
        disposable = new CompositeDisposable();
        init();
    }

    public CategoryFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disposable = new CompositeDisposable();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_filter, this, true);
        // The view model is read when a row is tapped, not when the adapter is built, so the view
        // model current at tap time receives the selection.
        adapter = new CategoryFilterAdapter(selectedFilter -> viewModel.selectFilter(selectedFilter));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable);
    }

    private void updateUi(List<CategoryFilterDisplayData> filters) {
        adapter.setFilters(filters);
    }

    public CategoryFilterData getSelectedFilter() {
        return viewModel.getSelectedFilter();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing drops the subscription for good; nothing resubscribes on reattach, so the list
        // stops updating until setFilters is called again.
        disposable.clear();
        super.onDetachedFromWindow();
    }

    public void setFilters(@NonNull TreeNode<CategoryFilterData> categoryFilters) {
        // Each call replaces the view model, and its initial selection is taken from whichever
        // node in the new tree is marked applied.
        viewModel = new CategoryFilterViewModel(categoryFilters);
        // The view model's subject replays its latest list, so the adapter is filled as soon as
        // this subscription delivers on the main thread.
        disposable.add(viewModel.getFilters()
                               .subscribeOn(Schedulers.computation())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(this::updateUi, this::onError));
    }
}
