// Stand-in for the payment SDK's AliasParams (ch.datatrans.payment, not served here): the alias
// and masked card number a card registration gives back.
package ch.datatrans.payment;

final class AliasParams {

    private final String alias;
    private final String maskedCardNumber;

    AliasParams(String alias, String maskedCardNumber) {
        this.alias = alias;
        this.maskedCardNumber = maskedCardNumber;
    }

    String getAlias() {
        return alias;
    }

    String getMaskedCardNumber() {
        return maskedCardNumber;
    }
}
