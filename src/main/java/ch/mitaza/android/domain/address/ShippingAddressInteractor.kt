/*
 * Mirrors BillingAddressInteractor for the shipping side. Selecting or updating an address sets
 * the checkout's shipping address, and listing and creating go through CheckoutAddressInteractor.
 * Deleting calls the account API on the IO scheduler.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.models.address.AddressNM

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class ShippingAddressInteractor(
        private val checkoutAddressInteractor: CheckoutAddressInteractor,
        private val accountApi: AccountApi
) : AddressInteractor {

    /**
     * Return types are inferred from the checkout interactor's methods.
     */
    override fun setAddress(id: Long) = checkoutAddressInteractor.setShippingAddress(id)

    override fun getAddresses() = checkoutAddressInteractor.getAddresses()

    override fun createAddress(address: AddressNM) = checkoutAddressInteractor.createAddress(address)

    override fun updateAddress(address: AddressNM) = checkoutAddressInteractor.setShippingAddress(address)

    override fun deleteAddress(id: Long): Completable = accountApi.deleteAccountAddress(id)
            .subscribeOn(Schedulers.io())
            .ignoreElements()

}
