/*
 * Adapts CheckoutAddressInteractor to AddressInteractor for the billing side of checkout.
 * Selecting or updating an address sets the checkout's billing address, and listing and creating
 * go through the checkout interactor. Deleting calls the account API directly on the IO scheduler.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.address.AddressNM

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class BillingAddressInteractor(
        private val checkoutAddressInteractor: CheckoutAddressInteractor,
        private val accountApi: AccountApi
) : AddressInteractor {

    /**
     * With CheckoutAddressInteractorImpl, the stored shipping id is kept, and this id is used for
     * shipping too when none is stored.
     */
    override fun setAddress(id: Long): Completable = checkoutAddressInteractor.setBillingAddress(id)

    override fun getAddresses(): Observable<List<AddressNM>> = checkoutAddressInteractor.getAddresses()

    override fun createAddress(address: AddressNM): Observable<AddressNM> = checkoutAddressInteractor.createAddress(address)

    override fun updateAddress(address: AddressNM): Observable<AddressNM> = checkoutAddressInteractor.setBillingAddress(address)

    override fun deleteAddress(id: Long): Completable = accountApi.deleteAccountAddress(id)
            .subscribeOn(Schedulers.io())
            .ignoreElements()

}
