// Stand-in for androidx.paging.rxjava2.PagingRx (paging-rxjava2, not served): turns a Pager's
// PagingData flow into an RxJava 2 Flowable (kotlinx-coroutines-rx2 is not on the class path, so
// the bridge is written here).
package androidx.paging.rxjava2

import androidx.paging.Pager
import androidx.paging.PagingData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PagingRx {

    /**
     * Collects pager.flow while subscribed and keeps only the latest PagingData when the
     * subscriber is slower; disposing cancels the collection.
     */
    @JvmStatic
    fun <Key : Any, Value : Any> getFlowable(pager: Pager<Key, Value>): Flowable<PagingData<Value>> =
        Flowable.create({ emitter ->
            val job = CoroutineScope(Dispatchers.Unconfined).launch {
                try {
                    pager.flow.collect { emitter.onNext(it) }
                    emitter.onComplete()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    emitter.tryOnError(e)
                }
            }
            emitter.setCancellable { job.cancel() }
        }, BackpressureStrategy.LATEST)
}
