// Stand-in for the payment SDK's AliasPaymentMethod (ch.datatrans.payment, not served here):
// a payment method given by a stored alias instead of card data.
package ch.datatrans.payment;

public class AliasPaymentMethod extends PaymentMethod {

    private final String alias;

    public AliasPaymentMethod(PaymentMethodType type, String alias) {
        super(type);
        this.alias = alias;
    }
}
