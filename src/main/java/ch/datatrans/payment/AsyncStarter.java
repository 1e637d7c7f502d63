package ch.datatrans.payment;

/**
 * The type AsyncStarter
 */
class AsyncStarter implements Runnable {
    
    final PaymentFlow paymentFlow;

    /**
     * Instantiates a new AsyncStarter
     *
     * @param paymentFlow the PaymentFlow
     */
    AsyncStarter(PaymentFlow paymentFlow) {
        this.paymentFlow = paymentFlow;
    }

    @Override
    public void run() {
        PaymentFlow.preparePaymentFor(paymentFlow);
    }
}
