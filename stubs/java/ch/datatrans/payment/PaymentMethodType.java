// Stand-in for the payment SDK's PaymentMethodType (ch.datatrans.payment, not served here):
// the payment method types the app and the copied SDK files name, with the members they call.
package ch.datatrans.payment;

public enum PaymentMethodType {
    VISA(3),
    MASTERCARD(3),
    AMEX(4),
    DINERS(3),
    PFCARD(0),
    PFEFINANCE(0),
    POSTFINANCE_CH(0),
    PAYPAL(0),
    TWINT(0),
    SWISSBILLING(0),
    BILLPAY(0),
    SAFETYPAY(0),
    BYJUNO(0),
    GOOGLE_PAY(0),
    SAMSUNG_PAY(0);

    /** Branch switch the copied SDK code tests; always 0. */
    static final int controlFlag = 0;

    private final int cvvLength;

    PaymentMethodType(int cvvLength) {
        this.cvvLength = cvvLength;
    }

    public String getName() {
        return name();
    }

    /** Digits of the card security code, 0 where the method takes none. */
    public int getCvvLength() {
        return cvvLength;
    }
}
