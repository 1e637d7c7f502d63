/*
 * Holds an address and a token read from one response, with plain getters and a toString that
 * prints both.
 */
package ch.mitaza.android.networking.models.address;

import com.google.gson.annotations.SerializedName;

public class AddressAndTokenNM {

    /**
     * Any of these five JSON keys fills this one field.
     */
    @SerializedName(value = "address", alternate = {"billing_address", "shipping_address", "billing", "shipping"})
    private AddressNM address;
    private String token;

    public AddressNM getAddress() {
        return address;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AddressAndTokenNM{" +
                "address=" + address +
                ", token='" + token + '\'' +
                '}';
    }
}
