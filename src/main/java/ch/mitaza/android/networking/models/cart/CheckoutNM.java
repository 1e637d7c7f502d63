/*
 * Holds checkout state: the discount code, the cart, the available gifts and the payment aliases
 * read under the JSON key alias. Shipping and billing addresses are kept in a nested wrapper,
 * which the getters unpack.
 */
package ch.mitaza.android.networking.models.cart;

import ch.mitaza.android.networking.models.GiftNM;
import ch.mitaza.android.networking.models.address.AddressNM;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckoutNM {

    private String discountCode;
    private CartNM cart;
    private AddressesWrapperNM addresses;
    private List<GiftNM> availableGift;

    @SerializedName("alias")
    private List<AliasNM> aliases;

    public List<AliasNM> getAliases() {
        return aliases;
    }

    public List<GiftNM> getAvailableGift() {
        return availableGift;
    }

    /**
     * Returns null when the wrapper is absent, so callers get null rather than an exception.
     */
    public AddressNM getBillingAddress() {
        return addresses != null ? addresses.billing : null;
    }
    public CartNM getCart() {
        return cart;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public AddressNM getShippingAddress() {
        return addresses != null ? addresses.shipping : null;
    }

    /**
     * Returns false unless the wrapper and the billing address both exist and the billing address
     * reports isSame as true.
     */
    public boolean isSameShippingAddress() {
        return addresses != null && addresses.billing != null && addresses.billing.isSame();
    }

    private class AddressesWrapperNM {
        private AddressNM shipping;
        private AddressNM billing;
    }
}
