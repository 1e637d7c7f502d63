/*
 * Persistence contract for cached reference data and its expiry.
 */
package ch.mitaza.android.domain.referencedata

import ch.mitaza.android.networking.models.ReferenceDataNM

interface ReferenceDataStore {

    fun clear()

    fun get(): ReferenceDataNM?

    fun isExpired(): Boolean

    fun save(referenceData: ReferenceDataNM?)
}
