/*
 * Pages archived orders for the Paging library by asking MyArchivedOrdersViewModel.load for each
 * page and wrapping the returned list in a LoadResult, or in LoadResult.Error when the request
 * fails. Paging only moves forward, and keys are absolute start positions beginning at 1.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ArchivedOrdersPageKeyedDataSource(private val ordersViewModel: MyArchivedOrdersViewModel)
    : RxPagingSource<Int, MyOrdersListDisplayData.ListDisplayData>() {

    private fun toLoadResult(list: List<MyOrdersListDisplayData.ListDisplayData>, pageSize: Int):
            LoadResult<Int, MyOrdersListDisplayData.ListDisplayData> {
        val lastFetchedIndex: Int? = list.lastOrNull()?.index
        // Continues only when the last absolute index is a multiple of the load size: indexes 1 to
        // 20 with size 20 end on 20, giving next key 21, while a short page ending on 13 gives
        // null and paging stops.
        val nextKey = if (lastFetchedIndex != null && lastFetchedIndex % pageSize == 0)
            lastFetchedIndex.let { it + 1 } else null

        return LoadResult.Page(data = list, prevKey = null, nextKey = nextKey)
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, MyOrdersListDisplayData.ListDisplayData>> {
        val position = params.key ?: 1
        return ordersViewModel.load(position, params.loadSize)
                .subscribeOn(Schedulers.io())
                .map { orders -> toLoadResult(orders, params.loadSize) }
                .onErrorReturn { LoadResult.Error(it) }
    }

    /**
     * Restarts a refresh from the first item, since pages carry no previous key and only
     * aligned start indexes continue paging.
     */
    override fun getRefreshKey(state: PagingState<Int, MyOrdersListDisplayData.ListDisplayData>): Int? {
        return null
    }
}
