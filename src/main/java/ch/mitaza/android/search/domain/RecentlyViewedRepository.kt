/*
 * Contract for loading, replacing and clearing recently viewed items, loading them as a Single.
 */
package ch.mitaza.android.search.domain

import io.reactivex.Single

interface RecentlyViewedRepository {
    fun getRecentlyViewedItems(): Single<List<RecentlyViewedItem>>
    fun clearRecentlyViewed()
    fun setRecentlyViewedItems(items: List<RecentlyViewedItem>)
}
