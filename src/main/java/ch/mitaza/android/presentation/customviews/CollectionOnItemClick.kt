/*
 * Receives card taps and quick-add taps, each with the tapped item.
 */
package ch.mitaza.android.presentation.customviews

interface CollectionOnItemClick {
    fun onItemClick(item: CollectionItem)
    fun onQuickAddToCartClick(item: CollectionItem)
}
