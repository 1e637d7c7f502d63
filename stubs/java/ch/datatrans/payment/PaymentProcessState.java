// Stand-in for the payment SDK's PaymentProcessState (ch.datatrans.payment, not served here): the
// end states of a payment process that the app tells apart.
package ch.datatrans.payment;

public enum PaymentProcessState {
    COMPLETED,
    CANCELED,
    ERROR
}
