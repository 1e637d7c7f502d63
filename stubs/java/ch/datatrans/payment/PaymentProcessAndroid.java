// Stand-in for the payment SDK's PaymentProcessAndroid (ch.datatrans.payment, not served here).
// Payment is a billing service: this stand-in reaches no payment service and answers UNPAID, so
// start() ends the process in ERROR with a BusinessException saying the payment was not made. Only test code may set paidTransactionIdForTests to have
// the process end as COMPLETED (paid) with that transaction id; app code never sets it.
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.List;

public class PaymentProcessAndroid {

    /** Test switch for "paid": null (the default) means unpaid. Set only by tests. */
    public static String paidTransactionIdForTests = null;

    private final DisplayContext displayContext;
    private final Payment payment;
    private final PaymentMethod paymentMethod;
    private final PaymentOptions paymentOptions = new PaymentOptions();
    private final List<IPaymentProcessStateListener> listeners = new ArrayList<>();
    private boolean testingEnabled;
    private PaymentProcessState state;
    private String transactionId;
    private Exception exception;

    public PaymentProcessAndroid(DisplayContext displayContext, Payment payment, PaymentMethod paymentMethod) {
        this.displayContext = displayContext;
        this.payment = payment;
        this.paymentMethod = paymentMethod;
    }

    public boolean isTestingEnabled() {
        return testingEnabled;
    }

    public void setTestingEnabled(boolean testingEnabled) {
        this.testingEnabled = testingEnabled;
    }

    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    public void addStateListener(IPaymentProcessStateListener listener) {
        listeners.add(listener);
    }

    public PaymentProcessState getState() {
        return state;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Exception getException() {
        return exception;
    }

    public void start() {
        String paidTransactionId = paidTransactionIdForTests;
        if (paidTransactionId != null) {
            transactionId = paidTransactionId;
            state = PaymentProcessState.COMPLETED;
        } else {
            exception = new BusinessException("The payment was not made.", -1, paymentMethod.getType());
            state = PaymentProcessState.ERROR;
        }
        for (IPaymentProcessStateListener listener : new ArrayList<>(listeners)) {
            listener.paymentProcessStateChanged(this);
        }
    }
}
