package ch.mitaza.android.presentation.address

import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.address.AddressInteractor

/**
 * The "address_type" intent extra of the address screens: 0 is the checkout shipping address, 1
 * the checkout billing address and 2 the account's own addresses.
 */
object AddressType {

    private const val SHIPPING = 0
    private const val BILLING = 1
    private const val ACCOUNT = 2

    /**
     * An unknown type throws IllegalArgumentException.
     */
    @JvmStatic
    fun getInteractorForType(addressType: Int, applicationComponent: ApplicationComponent): AddressInteractor =
        when (addressType) {
            SHIPPING -> applicationComponent.provideShippingAddressInteractor()
            BILLING -> applicationComponent.provideBillingAddressInteractor()
            ACCOUNT -> applicationComponent.provideAccountAddressInteractor()
            else -> throw IllegalArgumentException("Unknown address type $addressType")
        }
}
