/*
 * Holds a category tree and the currently selected node, and turns that selection into a flat list
 * for display. The list is the chain from the root down to a focus node, followed by the focus
 * node's children, with the selected entry flagged. The constructor picks the first applied node
 * (or the root) as the selection, and each selectFilter call moves the selection and pushes a
 * rebuilt list to subscribers. Only nodes in the list last built can be selected.
 */
package ch.mitaza.android.presentation.customviews.categoryfilter.viewmodel;

import androidx.annotation.NonNull;

import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.CategoryFilterDisplayData;
import ch.mitaza.android.presentation.customviews.categoryfilter.data.TreeNode;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CategoryFilterViewModel {

    private TreeNode<CategoryFilterData> filtersTree;

    /**
     * Never null after construction; it starts at the first applied node found depth-first, or at
     * the root when none is applied.
     */
    private TreeNode<CategoryFilterData> selectedNode;

    private Subject<List<CategoryFilterDisplayData>> subject;

    public CategoryFilterViewModel(@NonNull TreeNode<CategoryFilterData> filters) {
        this.filtersTree = filters;
        TreeNode<CategoryFilterData> appliedNode = findAppliedNode(filtersTree);
        selectedNode = appliedNode != null ? appliedNode : filtersTree;
        initSubject();
    }

    /**
     * With root R, children A and B, and A holding A1 and A2: selecting leaf A1 focuses on its
     * parent A and yields R, A, A1, A2 with only A1 flagged; selecting A gives the same rows with
     * A flagged; selecting R gives R, A, B.
     */
    private List<CategoryFilterDisplayData> buildDisplayData(TreeNode<CategoryFilterData> selectedNode) {
        List<CategoryFilterData> path = new ArrayList<>();
        // A leaf with a parent shows its siblings rather than an empty child list, so the focus
        // moves one level up.
        TreeNode<CategoryFilterData> firstNode = !selectedNode.hasChildren() && selectedNode.hasParent() ? selectedNode.getParent() : selectedNode;
        path.add(firstNode.getData());
        TreeNode<CategoryFilterData> parent = firstNode;
        while (parent.getParent() != null) {
            parent = parent.getParent();
            path.add(parent.getData());
        }
        // Capacity is the exact final size: every ancestor including the focus node, plus its
        // direct children.
        List<CategoryFilterDisplayData> collectionInfoData = new ArrayList<>(path.size() + (firstNode.getChildren() != null ? firstNode.getChildren().size() : 0));
        // path was collected from the focus node upward, so iterating backwards puts the root
        // first.
        for(int i = path.size() -1; i >= 0; i--) {
            CategoryFilterData categoryFilterData = path.get(i);
            // Selection is matched by id rather than by reference, so entries sharing the selected
            // id are all flagged.
            boolean selected = categoryFilterData.getId() == selectedNode.getData().getId();
            collectionInfoData.add(new CategoryFilterDisplayData(categoryFilterData, true, selected));
        }
        if (firstNode.getChildren() != null) {
            for(TreeNode<CategoryFilterData> childNode : firstNode.getChildren()) {
                boolean selected = childNode.getData().getId() == selectedNode.getData().getId();
                collectionInfoData.add(new CategoryFilterDisplayData(childNode.getData(), false, selected));
            }
        }
        Timber.d("CollectionInfoData: %s", collectionInfoData);
        return collectionInfoData;
    }

    /**
     * Searches depth-first in child order and returns the first node whose data reports applied; a
     * subtree is only entered when nothing earlier matched.
     */
    private TreeNode<CategoryFilterData> findAppliedNode(@NonNull TreeNode<CategoryFilterData> node) {
        if (node.getData().isApplied()) {
            return node;
        } else if (!node.hasChildren()) {
            return node.getData().isApplied() ? node : null;
        } else {
            for (TreeNode<CategoryFilterData> child : node.getChildren()) {
                TreeNode<CategoryFilterData> result = findAppliedNode(child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the nodes buildDisplayData would show for startNode: the same focus node, its
     * ancestors, then its direct children. Any other id throws, so callers must pass ids taken
     * from the current display list.
     */
    private TreeNode<CategoryFilterData> getNodeWithId(long id, @NonNull TreeNode<CategoryFilterData> startNode) {
        TreeNode<CategoryFilterData> selectedNode = !startNode.hasChildren() && startNode.hasParent() ? startNode.getParent() : startNode;
        if (selectedNode.getData().getId() == id) {
            return selectedNode;
        }
        TreeNode<CategoryFilterData> parent = selectedNode;
        while (parent.getParent() != null) {
            parent = parent.getParent();
            if (parent.getData().getId() == id) {
                return parent;
            }
        }
        if (selectedNode.getChildren() != null) {
            for (TreeNode<CategoryFilterData> child : selectedNode.getChildren()) {
                if (child.getData().getId() == id) {
                    return child;
                }
            }
        }
        throw new IllegalStateException("Node with id: " + id + " not found");
    }

    private void initSubject() {
        // The default value makes the first list available to any subscriber immediately, built
        // from the initial selection.
        subject = BehaviorSubject.createDefault(buildDisplayData(selectedNode));
    }

    public Observable<List<CategoryFilterDisplayData>> getFilters() {
        return subject;
    }

    public CategoryFilterData getSelectedFilter() {
        return selectedNode != null ? selectedNode.getData() : null;
    }

    public void selectFilter(CategoryFilterDisplayData selectedFilter) {
        // The search starts from the old selection, which is valid because the tapped entry came
        // from the list built around that selection.
        selectedNode = getNodeWithId(selectedFilter.getId(), selectedNode);
        subject.onNext(buildDisplayData(selectedNode));
    }
}
