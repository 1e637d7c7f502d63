// Stand-in for the payment SDK's IPaymentProcessStateListener (ch.datatrans.payment, not served
// here): told each time a payment process changes its state.
package ch.datatrans.payment;

public interface IPaymentProcessStateListener {

    void paymentProcessStateChanged(PaymentProcessAndroid process);
}
