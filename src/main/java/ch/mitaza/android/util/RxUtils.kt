package ch.mitaza.android.util

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

/**
 * View observables must be subscribed on the main thread. Off it, the observer gets a disposed
 * disposable and an IllegalStateException, and false is returned.
 */
fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposables.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
