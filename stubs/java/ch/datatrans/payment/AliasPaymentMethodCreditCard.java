// Stand-in for the payment SDK's AliasPaymentMethodCreditCard (ch.datatrans.payment, not served
// here): a stored card alias with its masked number, expiry date and card holder.
package ch.datatrans.payment;

public class AliasPaymentMethodCreditCard extends AliasPaymentMethod {

    private final String maskedCardNumber;
    private final int expiryDateYear;
    private final int expiryDateMonth;
    private final String cardHolder;

    public AliasPaymentMethodCreditCard(PaymentMethodType type, String alias, String maskedCardNumber,
                                        int expiryDateYear, int expiryDateMonth, String cardHolder) {
        super(type, alias);
        this.maskedCardNumber = maskedCardNumber;
        this.expiryDateYear = expiryDateYear;
        this.expiryDateMonth = expiryDateMonth;
        this.cardHolder = cardHolder;
    }
}
