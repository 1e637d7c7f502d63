/*
 * Wraps a list of addresses that its single getter returns unchanged.
 */
package ch.mitaza.android.networking.models.address;

import java.util.List;

public class AddressListNM {
    private List<AddressNM> addresses;

    public List<AddressNM> getAddresses() {
        return addresses;
    }
}
