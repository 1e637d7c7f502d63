/*
 * Builds a request body that names a shipping address and a billing address by id, plus a driver
 * note. The static factory fills every field, including the nested wrappers, which only this class
 * can create.
 */
package ch.mitaza.android.networking.models.address;

public class UpdateAddressesRequestNM {

    private AddressesNM addresses;
    private String driverNote;

    public static UpdateAddressesRequestNM createWitIds(long shippingId, long billingId, String driverNote) {
        AddressesNM addressesNM = new AddressesNM();
        addressesNM.shipping = new ShippingAddressNM(shippingId);
        addressesNM.billing = new BillingAddressNM(billingId);
        // Equal ids set sameAsShipping: ids 5 and 5 give true, and 5 and 7 give false.
        addressesNM.billing.sameAsShipping = shippingId == billingId;

        UpdateAddressesRequestNM resultNM = new UpdateAddressesRequestNM();
        resultNM.addresses = addressesNM;
        resultNM.driverNote = driverNote;

        return resultNM;
    }

    /**
     * The nested field names give the body its shape when serialized: addresses.shipping.id and
     * addresses.billing.id.
     */
    private static class AddressesNM {
        private ShippingAddressNM shipping;
        private BillingAddressNM billing;
    }

    private static class ShippingAddressNM {
        private long id;

        ShippingAddressNM(long id) {
            this.id = id;
        }
    }

    private static class BillingAddressNM {
        private boolean sameAsShipping = false;

        private long id;

        BillingAddressNM(long id) {
            this.id = id;
        }
    }
}
