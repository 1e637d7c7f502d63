// Stand-in for the payment SDK's card-type switch table (ch.datatrans.payment, not served here):
// PaymentMethodCreditCard maps a type's ordinal to a card case (1..9), 0 for types that are no card.
package ch.datatrans.payment;

final class CreditCardTypeIndex {

    static final int[] byOrdinal = new int[PaymentMethodType.values().length];

    static {
        byOrdinal[PaymentMethodType.VISA.ordinal()] = 1;
        byOrdinal[PaymentMethodType.MASTERCARD.ordinal()] = 2;
        byOrdinal[PaymentMethodType.AMEX.ordinal()] = 3;
        byOrdinal[PaymentMethodType.DINERS.ordinal()] = 4;
    }

    private CreditCardTypeIndex() {
    }
}
