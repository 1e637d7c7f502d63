package ch.datatrans.payment;

/**
 * The type DialogTask
 */
class DialogTask extends AsyncDialogTask {

    final PaymentFlow paymentFlow;
    final boolean cancelable;

    /**
     * Instantiates a new DialogTask
     *
     * @param paymentFlow the PaymentFlow
     * @param cancelable the cancelable
     */
    DialogTask(PaymentFlow paymentFlow, boolean cancelable) {
        this.paymentFlow = paymentFlow;
        this.cancelable = cancelable;
    }

    @Override
    public void perform() {
        PaymentFlow.createErrorDialogFor(paymentFlow, cancelable).show();
    }
}
