/*
 * Shows a category filter tree and sends the user's chosen filter back to the caller as an
 * activity result. A caller gets its Intent from newIntent, which stores the tree in a static
 * field. onCreate wraps that tree in a view model, and the subscription loads it off the main
 * thread and hands it to the filter view. Save returns the view's selected filter with RESULT_OK,
 * while cancel and errors just finish.
 */
package ch.mitaza.android.presentation.categoryfilter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.categoryfilter.viewmodel.CategoryFilterViewModel;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode;
import ch.mitaza.android.presentation.customviews.categoryfilter.view.CategoryFilterView;
import ch.mystore.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class CategoryFilterActivity extends MitaZaActivity {
    public static final String KEY_CATEGORY_FILTER_RESULT = "key_category_filter_result";

    /**
     * Static, so the tree is shared by every instance and stays set after the activity finishes;
     * it is not carried in the Intent.
     */
    private static TreeNode<CategoryFilterData> dataTreeNode;

    private CategoryFilterViewModel viewModel;
    private CategoryFilterView categoryFilterView;

    public CategoryFilterActivity() {}

    /**
     * Must be used to launch this activity, because onCreate finishes at once when no tree has
     * been stored here.
     */
    public static Intent newIntent(Context context, TreeNode<CategoryFilterData> dataTreeNode) {
        CategoryFilterActivity.dataTreeNode = dataTreeNode;
        Intent intent = new Intent(context, CategoryFilterActivity.class);
        return intent;
    }

    /**
     * The selected filter is returned under KEY_CATEGORY_FILTER_RESULT, so the caller reads it
     * from the result Intent with that key.
     */
    private void onSave(View view) {
        CategoryFilterData filterData = categoryFilterView.getSelectedFilter();
        Intent data = new Intent();
        data.putExtra(KEY_CATEGORY_FILTER_RESULT, filterData);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * No result is set here, so the caller receives Android's default RESULT_CANCELED with no
     * data.
     */
    private void onCancel(View view) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);
        // Without a tree there is nothing to show, so the activity closes before creating the view
        // model.
        if (dataTreeNode == null) {
            finish();
            return;
        }

        viewModel = new CategoryFilterViewModel(dataTreeNode);


        categoryFilterView = findViewById(R.id.category_filter_view);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel(v));
        findViewById(R.id.btn_save).setOnClickListener(v -> onSave(v));
    }

    /**
     * Any stream error closes the screen after the base class has handled it.
     */
    @Override protected void onError(Throwable error) {
        super.onError(error);
        finish();
    }

    /**
     * The tree is emitted on the io scheduler and applied on the main thread, because only the
     * main thread may touch the filter view.
     */
    @Override protected void subscribe(CompositeDisposable compositeDisposable) {
        compositeDisposable.add(viewModel.getFilters()
                                         .subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe(this::updateUi, this::onError));
    }

    private void updateUi(TreeNode<CategoryFilterData> filters) {
        categoryFilterView.setFilters(filters);
    }
}
