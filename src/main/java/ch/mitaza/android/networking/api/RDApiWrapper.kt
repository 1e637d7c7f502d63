/*
 * Wraps RDApi so that each emitted reference-data result also updates the ApproovInteractor
 * settings, while errors are handed to checkSSLPeerUnverifiedException.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.networking.models.ReferenceDataNM

import io.reactivex.Observable

class RDApiWrapper(private val rdApi: RDApi) : RDApi {
    override fun getReferenceData(version: String?, tablet: Boolean): Observable<ReferenceDataNM> =
        rdApi.getReferenceData(version, tablet)
            .doOnError { checkSSLPeerUnverifiedException(it) }
            .doOnNext {
                ApproovInteractor.setEnabled(it.isApproovEnabled, MyAppBase.getInstance())
                ApproovInteractor.setNumberOfTries(it.approovNumberOfTries, MyAppBase.getInstance())
            }

}
