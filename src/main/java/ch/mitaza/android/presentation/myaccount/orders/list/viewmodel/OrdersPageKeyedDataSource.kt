/*
 * Loads the orders list for Paging 3 by asking the view model for loadSize items starting at an
 * index key. The request runs on the IO scheduler. The result becomes a forward-only page, or a
 * LoadResult.Error if the request fails.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.ListDisplayData

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class OrdersPageKeyedDataSource constructor(
    private val ordersViewModel: MyOrdersViewModel
) :
    RxPagingSource<Int, ListDisplayData>() {

    /**
     * Restarts a refresh from the first item, since pages carry no previous key and only
     * aligned start indexes continue paging.
     */
    override fun getRefreshKey(state: PagingState<Int, ListDisplayData>): Int? {
        return null
    }


    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, ListDisplayData>> {
        // The first load has no key, so it starts at index 1.
        val key = params.key ?: 1
        return ordersViewModel.load(key, params.loadSize)
            .subscribeOn(Schedulers.io())
            .map { toLoadResult(it, params.loadSize) }
            .onErrorReturn { LoadResult.Error(it) }

    }

    private fun toLoadResult(data: List<ListDisplayData>, loadSize: Int): LoadResult<Int, ListDisplayData> {
        val lastIndex = data.lastOrNull()?.index
        return LoadResult.Page(
            data = data,
            nextKey = if (lastIndex != null) {
                // Paging continues only if the last item's index is a multiple of loadSize. With
                // loadSize 20, a last index of 20 gives next key 21, while a last index of 15 or
                // an empty list ends paging.
                if (lastIndex % loadSize == 0) {
                    lastIndex + 1
                } else {
                    null
                }
            } else {
                null
            },
            prevKey = null
        )
    }


}
