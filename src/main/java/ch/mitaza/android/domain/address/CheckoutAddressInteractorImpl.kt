/*
 * Keeps the checkout's current shipping address, billing address and delivery notes in memory, and
 * works through the checkout and account APIs. Calls that return an address hand any token in the
 * response to TokenInteractor before passing the address on. Selecting one side by id reuses the
 * stored id of the other side, and the checkout in the response then replaces the stored state.
 * Both addresses must have been supplied through setCurrentAddresses before
 * syncDeliveryAddressAndNotes is called. resetDeliveryNotes clears the notes.
 */
package ch.mitaza.android.domain.address

import ch.mitaza.android.domain.token.TokenInteractor
import ch.mitaza.android.networking.api.AccountApi
import ch.mitaza.android.networking.api.CartAndCheckoutApi
import ch.mitaza.android.networking.models.address.AddressAndTokenNM
import ch.mitaza.android.networking.models.address.AddressNM
import ch.mitaza.android.networking.models.address.UpdateAddressesRequestNM
import ch.mitaza.android.networking.models.cart.CheckoutAndTokenNM
import ch.mitaza.android.networking.models.cart.CheckoutNM

import io.reactivex.Completable
import io.reactivex.Observable

import timber.log.Timber

class CheckoutAddressInteractorImpl(
        private val cartAndCheckoutApi: CartAndCheckoutApi,
        private val accountApi: AccountApi,
        private val tokenInteractor: TokenInteractor
) : CheckoutAddressInteractor {

    private var currentShippingAddress: AddressNM? = null
    private var currentBillingAddress: AddressNM? = null
    private var currentDeliveryNotes: String? = null
    /**
     * While this is true, setCurrentAddresses leaves currentDeliveryNotes unchanged.
     * resetDeliveryNotes sets it back to false.
     */
    private var deliveryNotesUpdatedByUser: Boolean = false

    override fun getAddresses(): Observable<List<AddressNM>> = cartAndCheckoutApi.getCheckoutAddresses()
            .map { it.addresses }

    /**
     * No scheduler is applied here, unlike in AccountAddressInteractor, so requests run wherever
     * the caller subscribes.
     */
    override fun setBillingAddress(address: AddressNM): Observable<AddressNM> = cartAndCheckoutApi.setBillingAddress(address)
            .map { saveTokenAndExtractAddress(it) }

    override fun setShippingAddress(address: AddressNM): Observable<AddressNM> = cartAndCheckoutApi.setShippingAddress(address)
            .map { saveTokenAndExtractAddress(it) }

    override fun createAddress(address: AddressNM): Observable<AddressNM> = accountApi.createAccountAddress(address)
            .map { saveTokenAndExtractAddress(it) }

    override fun setCurrentAddresses(currentShippingAddress: AddressNM?, currentBillingAddress: AddressNM?, deliveryNotes: String?) {
        this.currentShippingAddress = currentShippingAddress
        this.currentBillingAddress = currentBillingAddress
        Timber.d("setCurrentAddresses(): deliveryNotesUpdatedByUser=${deliveryNotesUpdatedByUser}, deliveryNotes=${deliveryNotes}, currentDeliveryNotes=${currentDeliveryNotes}")
        if (!deliveryNotesUpdatedByUser) {
            this.currentDeliveryNotes = deliveryNotes
        }
    }

    override fun syncDeliveryAddressAndNotes(): Completable {
        // Both ids must be set. If either is missing, this throws when the method is called, not
        // when the Completable is subscribed.
        val currentShippingAddressId = currentShippingAddress?.id ?: throw IllegalStateException("Shipping address not set")
        val currentBillingAddressId = currentBillingAddress?.id ?: throw IllegalStateException("Billing address not set")
        Timber.d("syncDeliveryNotes() deliveryNotesUpdatedByUser=${deliveryNotesUpdatedByUser}")
        // The response is discarded, so unlike setAddresses no token is saved and the stored
        // addresses are not refreshed.
        return cartAndCheckoutApi.updateCheckoutAddresses(
                UpdateAddressesRequestNM.createWitIds(
                        currentShippingAddressId,
                        currentBillingAddressId,
                        currentDeliveryNotes
                )
        ).ignoreElements()
    }

    override fun resetDeliveryNotes() {
        Timber.d("onCheckoutSuccess()")
        currentDeliveryNotes = null
        deliveryNotesUpdatedByUser = false
    }

    /**
     * Without a stored billing address the same id goes to both sides. For example,
     * setShippingAddress(7) with stored billing 3 sends (7, 3), and with no stored billing it
     * sends (7, 7).
     */
    override fun setShippingAddress(id: Long): Completable = setAddresses(id, currentBillingAddress?.id ?: id)

    override fun setBillingAddress(id: Long): Completable = setAddresses(currentShippingAddress?.id ?: id, id)

    /**
     * The returned checkout replaces the stored addresses, and the shipping address's driverNote
     * becomes the notes only while the user flag is false.
     */
    private fun setAddresses(shippingId: Long, billingId: Long) = cartAndCheckoutApi.updateCheckoutAddresses(
            UpdateAddressesRequestNM.createWitIds(
                    shippingId,
                    billingId,
                    currentDeliveryNotes
            )
    )
            .map { saveTokenAndExtractCheckout(it) }
            .doOnNext { setCurrentAddresses(it.shippingAddress, it.billingAddress, it.shippingAddress?.driverNote) }
            .ignoreElements()

    /**
     * A null token leaves the token in TokenInteractor untouched.
     */
    private fun saveTokenAndExtractAddress(addressAndTokenNM: AddressAndTokenNM): AddressNM {
        addressAndTokenNM.token?.let { tokenInteractor.setToken(it) }
        return addressAndTokenNM.address
    }

    private fun saveTokenAndExtractCheckout(checkoutAndTokenNM: CheckoutAndTokenNM): CheckoutNM {
        checkoutAndTokenNM.token?.let { tokenInteractor.setToken(it) }
        return checkoutAndTokenNM.checkout
    }

}
