// Stand-in for androidx.compose.runtime.rxjava2.subscribeAsState (compose runtime-rxjava2, not
// served): exposes an RxJava 2 Observable's latest value as Compose State.
package androidx.compose.runtime.rxjava2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.reactivex.Observable

/**
 * Holds initial until the observable emits, then each emitted value. Subscribes while in the
 * composition (again when the observable changes) and disposes on leaving it.
 */
@Composable
fun <R, T : R> Observable<T>.subscribeAsState(initial: R): State<R> {
    val state = remember { mutableStateOf(initial) }
    DisposableEffect(this) {
        val disposable = subscribe { state.value = it }
        onDispose { disposable.dispose() }
    }
    return state
}
