/*
 * Declares the address operations that the account, billing and shipping interactors each
 * implement: select by id, list, create, update and delete.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.networking.models.address.AddressNM

import io.reactivex.Completable
import io.reactivex.Observable

interface AddressInteractor {

    fun setAddress(id: Long): Completable

    fun getAddresses(): Observable<List<AddressNM>>

    fun createAddress(address: AddressNM): Observable<AddressNM>

    fun updateAddress(address: AddressNM): Observable<AddressNM>

    fun deleteAddress(id: Long): Completable

}
