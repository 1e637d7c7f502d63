/*
 * Carries a checkout, a token and optional detailed messages. The warning getters read the message
 * only when messages is present. The address variant also requires that the error be flagged as
 * being about an address.
 */
package ch.mitaza.android.networking.models.cart;

import ch.mitaza.android.networking.models.DetailedErrorNM;

public class CheckoutAndTokenNM {

    private CheckoutNM checkout;
    private String token;

    private DetailedErrorNM messages;

    public String getAddressWarningMessage() {
        // Returns null when there are no messages or when the error is not about an address.
        if (messages != null && messages.getError().isForAddress()) {
            return getWarningMessage();
        }
        return null;
    }

    public CheckoutNM getCheckout() {
        return checkout;
    }

    public DetailedErrorNM getDetailedError() {
        return messages;
    }

    public String getToken() {
        return token;
    }

    public String getWarningMessage() {
        if (messages != null) {
            return messages.getMessage();
        }
        return null;
    }

    @Override
    public String toString() {
        return "CheckoutAndTokenNM{" +
                "checkout=" + checkout +
                ", token='" + token + '\'' +
                '}';
    }

}
