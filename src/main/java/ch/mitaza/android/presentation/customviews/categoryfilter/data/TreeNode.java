package ch.mitaza.android.presentation.customviews.categoryfilter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the category filter tree. Each node knows its parent, so a selection can be walked back
 * up to the root; the root is the only node without one.
 */
public class TreeNode<T> {

    private final T data;
    private TreeNode<T> parent;
    /**
     * Null until the first child is added.
     */
    private List<TreeNode<T>> children;

    public TreeNode(T data) {
        this.data = data;
    }

    /**
     * Appends a node for childData below this one and returns it, so its own children can be added
     * to it in turn.
     */
    public TreeNode<T> addChild(T childData) {
        TreeNode<T> child = new TreeNode<>(childData);
        child.parent = this;
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        return child;
    }

    public T getData() {
        return data;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }
}
