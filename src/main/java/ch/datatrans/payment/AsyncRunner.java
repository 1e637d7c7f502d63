package ch.datatrans.payment;

/**
 * The type AsyncRunner
 */
class AsyncRunner implements Runnable {

    final PaymentFlow paymentFlow;

    /**
     * Instantiates a new AsyncRunner
     *
     * @param paymentFlow the PaymentFlow
     */
    AsyncRunner(PaymentFlow paymentFlow) {
        this.paymentFlow = paymentFlow;
    }

    @Override
    public void run() {
        PaymentFlow.preparePaymentFor(paymentFlow);
    }
}
