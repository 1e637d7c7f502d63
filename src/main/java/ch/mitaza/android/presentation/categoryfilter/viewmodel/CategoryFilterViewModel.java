/*
 * Feeds the filter screen its tree as a one-item stream, or fails the stream when no tree was
 * given.
 */
package ch.mitaza.android.presentation.categoryfilter.viewmodel;

import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode;

import io.reactivex.Observable;

public class CategoryFilterViewModel {
    private TreeNode<CategoryFilterData> dataTreeNode;

    public CategoryFilterViewModel(TreeNode<CategoryFilterData> dataTreeNode) {
        this.dataTreeNode = dataTreeNode;
    }

    /**
     * A null tree gives an error stream whose supplier builds a new IllegalStateException for each
     * subscriber.
     */
    public Observable<TreeNode<CategoryFilterData>> getFilters() {
        if (dataTreeNode == null) {
            return Observable.error(IllegalStateException::new);
        } else {
            return Observable.just(dataTreeNode);
        }
    }
}
