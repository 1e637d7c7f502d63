/*
 * Exposes item clicks of a ClickablePagingDataAdapter as an Observable of ListItemClick. Each
 * subscription creates a Listener, passes it to the observer as its Disposable, then installs its
 * callback on the adapter, replacing any earlier one. Disposal removes that callback only if it is
 * still installed.
 */
package ch.mitaza.android.presentation.adapters

import androidx.recyclerview.widget.RecyclerView

import ch.mitaza.android.util.checkMainThread

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class ClickablePagingAdapterObservable<T : Any, VH : RecyclerView.ViewHolder>(
    private val clickablePagingDataAdapter: ClickablePagingDataAdapter<T, VH>
) : Observable<ListItemClick<T>>() {
    override fun subscribeActual(observer: Observer<in ListItemClick<T>>) {
        // Nothing is subscribed when the thread check fails.
        if (!checkMainThread(observer)) return
        val listener = Listener(clickablePagingDataAdapter, observer)
        observer.onSubscribe(listener)
        clickablePagingDataAdapter.setCallback(listener.callback)
    }

    private class Listener<T : Any, VH : RecyclerView.ViewHolder>(
        private val adapter: ClickablePagingDataAdapter<T, VH>,
        private val observer: Observer<in ListItemClick<T>>
    ) : MainThreadDisposable() {
        val callback: (T, Int) -> Unit = { item, position -> handleClick(item, position) }

        fun handleClick(item: T, position: Int) {
            // Drops any click that arrives after disposal but before onDispose has unset the
            // callback.
            if (!isDisposed) {
                observer.onNext(ListItemClick(item, position))
            }
        }

        override fun onDispose() {
            adapter.clearCallback(callback)
        }
    }
}
