/*
 * Implements AddressInteractor straight over the account endpoints of AccountApi and keeps no
 * state. Each call subscribes on the IO scheduler and unwraps the address or address list from the
 * response.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.address.AddressNM

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AccountAddressInteractor(private val accountApi: AccountApi) : AddressInteractor {

    override fun setAddress(id: Long): Completable = throw IllegalStateException("Not implemented for account address")

    override fun getAddresses(): Observable<List<AddressNM>> = accountApi.getAccountAddresses()
            .subscribeOn(Schedulers.io())
            .map { it.addresses }

    override fun createAddress(address: AddressNM): Observable<AddressNM> = accountApi.createAccountAddress(address)
            .subscribeOn(Schedulers.io())
            .map { it.address }

    /**
     * The address must already have an id. A null id throws NullPointerException as soon as this
     * method is called, before any request exists.
     */
    override fun updateAddress(address: AddressNM): Observable<AddressNM> = accountApi.setAccountAddress(address.id!!, address)
            .subscribeOn(Schedulers.io())
            .map { it.address }

    override fun deleteAddress(id: Long): Completable = accountApi.deleteAccountAddress(id)
            .subscribeOn(Schedulers.io())
            .ignoreElements()

}
