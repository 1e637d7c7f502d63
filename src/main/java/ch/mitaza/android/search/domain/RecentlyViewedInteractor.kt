/*
 * Keeps the list of recently viewed items. Reads drop entries viewed 30 or more days ago or past
 * their availability. Saving an item moves it to the front, caps the list at 100 and writes it
 * back. A subject seeded with true drives the observable, so an observer gets the list at once and
 * again after each successful save.
 */
package ch.mitaza.android.search.domain

import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RecentlyViewedInteractor(
    private val recentlyViewedRepository: RecentlyViewedRepository,
) {
    /**
     * Each emission only tells flatMapSingle to reload; the Boolean value itself is never read.
     */
    private val subject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    fun clearRecentlyViewedItems() {
        recentlyViewedRepository.clearRecentlyViewed()
    }

    fun getRecentlyViewedItems(): Single<List<RecentlyViewedItem>> =
        recentlyViewedRepository.getRecentlyViewedItems()
            .map { items ->
                val currentTime = Date().time
                items.filter { filterOldAndUnavailableItems(currentTime, it) }
            }

    fun getRecentlyViewedItemsObservable(): Observable<List<RecentlyViewedItem>> =
        subject.flatMapSingle { getRecentlyViewedItems() }

    @SuppressLint("CheckResult")
    fun saveItem(item: RecentlyViewedItem) {
        recentlyViewedRepository.getRecentlyViewedItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val currentTime = Date().time
                val updatedList = list.filter { filterOldAndUnavailableItems(currentTime, it) }.toMutableList()
                    .let { currentList ->
                        currentList.remove(item)
                        currentList.add(0, item)
                        currentList
                    }
                    .let { currentList ->
                        if (currentList.size > 100) currentList.subList(0, 100) else currentList
                    }
                // This write runs on the main thread because of the observeOn above.
                recentlyViewedRepository.setRecentlyViewedItems(updatedList)
                subject.onNext(true)
            }, {
                Timber.e(it)
            })
    }

    /**
     * For example, an item viewed 31 days ago is dropped, and an item viewed 2 days ago with a
     * null availableUntil is kept. An availableUntil equal to now is dropped because the check is
     * strict.
     */
    private fun filterOldAndUnavailableItems(currentTime: Long, it: RecentlyViewedItem) =
        currentTime - it.timestampViewed < TimeUnit.DAYS.toMillis(30) &&
            (it.availableUntil == null || it.availableUntil > currentTime)

    companion object
}
