/*
 * Holds the error hook that the API wrappers attach with doOnError. It reports each failure; after
 * an SSLPeerUnverifiedException it fetches an Approov token and resets the app if the
 * configuration changed.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.UrlInteractor
import ch.mitaza.android.logging.NewRelicEventDispatcher
import com.ralrarex.approovsdk.Approov
import timber.log.Timber

internal fun checkSSLPeerUnverifiedException(throwable: Throwable, sendOtherErrorEvent: Boolean = true) {
    // The match is on toString text, so only the outer throwable's class name and message count.
    // Any other error is reported only when sendOtherErrorEvent is true.
    if (throwable.toString().contains("SSLPeerUnverifiedException")) {
        NewRelicEventDispatcher.sendApiErrorEvent(throwable, "cancelled")
        Timber.e("SSLPeerUnverifiedException")
        val approovToken = Approov.fetchApproovTokenAndWait(UrlInteractor.getBaseApiUrl())
        if (approovToken.isConfigChanged) {
            Timber.i("Approov config changed. Resetting the app...")
            ApproovInteractor.saveApproovConfigUpdate()
            MyAppBase.resetApp()
        }
    } else if (sendOtherErrorEvent) NewRelicEventDispatcher.sendApiErrorEvent(throwable)
}
