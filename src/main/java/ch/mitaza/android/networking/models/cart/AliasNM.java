/*
 * Holds a saved payment alias with its id, payment method, expiry and display fields. Gson maps
 * the short JSON keys pmethod, expm and expy onto fields, and the getter widens the year to four
 * digits.
 */
package ch.mitaza.android.networking.models.cart;

import com.google.gson.annotations.SerializedName;

public class AliasNM {
    private long id;
    @SerializedName("pmethod")
    private String paymentMethod;

    @SerializedName("expm")
    private int expirationMonth;

    @SerializedName("expy")
    private int expirationYear;

    @SuppressWarnings("unused") // Used by Gson
    private String cardNumber;

    @SuppressWarnings("unused") // Used by Gson
    private String aliasDisplayed;

    @SuppressWarnings("unused") // Used by Gson
    private String type;

    public long getId() {
        return id;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    /**
     * Two-digit years gain 2000, so 27 reads as 2027 while 2027 stays as it is; any value below
     * 100, including 0, is treated this way.
     */
    public int getExpirationYear() {
        return expirationYear < 100 ? 2000 + expirationYear : expirationYear;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getAliasDisplayed() {
        return aliasDisplayed;
    }

    public String getType() {
        return type;
    }
}
