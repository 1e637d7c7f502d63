/*
 * Declares checkout address operations: listing and creating addresses, setting billing or
 * shipping by full address or by id, and holding the current addresses and delivery notes that
 * syncDeliveryAddressAndNotes later sends.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.networking.models.address.AddressNM

import io.reactivex.Completable
import io.reactivex.Observable

interface CheckoutAddressInteractor {

    fun getAddresses(): Observable<List<AddressNM>>

    fun setBillingAddress(address: AddressNM): Observable<AddressNM>

    fun setShippingAddress(address: AddressNM): Observable<AddressNM>

    fun createAddress(address: AddressNM): Observable<AddressNM>

    fun setCurrentAddresses(currentShippingAddress: AddressNM?, currentBillingAddress: AddressNM?, currentDeliveryNotes: String?)

    fun syncDeliveryAddressAndNotes(): Completable

    fun setShippingAddress(id: Long): Completable

    fun setBillingAddress(id: Long): Completable

    fun resetDeliveryNotes()

}
