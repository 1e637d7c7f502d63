/*
 * Contract for loading reference data and for querying cache expiry and the device-management
 * flag.
 */
package ch.mitaza.android.domain.referencedata

import ch.mitaza.android.networking.models.ReferenceDataNM

import io.reactivex.Observable

interface ReferenceDataInteractor {

    fun getReferenceData(): Observable<ReferenceDataNM>

    fun hasExpired(): Boolean

    fun isDeviceManagementActive(): Boolean

    fun reset()
}
