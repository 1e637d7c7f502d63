package androidx.compose.ui.semantics

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.SemanticsModifierNode

/**
 * Merging semantics wins over plain outer semantics. If neither exists, or the chosen node has no
 * coordinator yet, the node's own inner coordinator supplies the bounds.
 */
internal fun LayoutNode.findCoordinatorToGetBounds(): NodeCoordinator? {
    val wrapper = getOuterMergingSemantics(this) ?: getOuterSemantics(this)

    if (wrapper != null) {
        val coordinator = wrapper.node.coordinator
        if (coordinator != null) return coordinator
    }

    // If we don't have a Semantics modifier, default to innerCoordinator of the [layoutNode]
    return innerCoordinator
}

/**
 * Depth-first, pre-order search: a node is tested before its children, children in list order. The
 * first match ends the search; null means nothing in this subtree matched.
 */
internal fun LayoutNode.findNodeByPredicateTraversal(predicate: (LayoutNode) -> Boolean): LayoutNode? {
    if (predicate(this)) return this
    children.forEach {
        val result = it.findNodeByPredicateTraversal(predicate)
        if (result != null) return result
    }

    return null
}

/**
 * Builds one flat layer in reading order. The same list is passed down the recursion, so a child
 * without its own semantics has its semantic descendants spliced in at that child's sorted
 * position. A detached node returns the list unchanged.
 */
internal fun LayoutNode.findOneLayerOfSemanticsWrappersSortedByBounds(
    list: MutableList<SemanticsModifierNode> = mutableListOf()
): MutableList<SemanticsModifierNode> {
    if (!isAttached) return list
    children
        .mapNotNull { child ->
            if (child.isAttached) NodeLocationHolder(this, child) else null
        }
        // this might throw if the zero area rects are in a diagonal line
        // try calculating in a non-parallelized stripe and if there is an error, revert
        // to the non-stripe behavior
        .sortedWithStrategy()
        .map { it.node }
        .forEach { node ->
            val modifier = getOuterSemantics(node)
            if (modifier != null) {
                list.add(modifier)
            } else {
                node.findOneLayerOfSemanticsWrappersSortedByBounds(list)
            }
        }
    return list
}

/**
 * comparisonStrategy is shared state read by the comparator, so it must be set before each sort. A
 * comparator that breaks its contract makes the JDK sort throw IllegalArgumentException. The
 * fallback re-sorts a fresh copy, and the Location strategy stays set afterwards.
 */
private fun List<NodeLocationHolder>.sortedWithStrategy(): List<NodeLocationHolder> {
    return try {
        // try calculating in a non-parallelized stripe and if there is an error, revert
        // to the non-stripe behavior
        NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Stripe
        // this might throw if the zero area rects are in a diagonal line
        this.toMutableList().apply { sort() }
    } catch (e: IllegalArgumentException) {
        NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Location
        this.toMutableList().apply { sort() }
    }
}
