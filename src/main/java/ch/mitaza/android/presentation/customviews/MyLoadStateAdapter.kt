/*
 * Supplies the loading and error footer rows for a paged list, with each row's retry button wired
 * to the wrapped PagingDataAdapter.
 */
package ch.mitaza.android.presentation.customviews

import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

class MyLoadStateAdapter<T: Any, VH: RecyclerView.ViewHolder> (
    private val adapter: PagingDataAdapter<T, VH>
): LoadStateAdapter<NetworkStateItemViewHolder>() {
    override fun onBindViewHolder(holder: NetworkStateItemViewHolder, loadState: LoadState) {
        holder.bindTo(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): NetworkStateItemViewHolder {
        // Each new row's retry asks the paging adapter to retry its failed loads.
        return NetworkStateItemViewHolder(parent) { adapter.retry() }
    }
}
