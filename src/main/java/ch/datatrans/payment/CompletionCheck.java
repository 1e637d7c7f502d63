/*
 * Decides for one PaymentFlow whether to start the completion step or skip it. Before completion
 * starts, it moves the flow into IN_COMPLETION and notifies listeners.
 */
package ch.datatrans.payment;

class CompletionCheck implements Runnable {

    final PaymentFlow flow;

    @Override
    public void run() {
        // Because && binds tighter than ||, completion starts in two cases: there is no result yet
        // and the options do not skip completion, or a method is selected whose type requires
        // completion.
        if (PaymentFlow.getResult(flow) == null && !PaymentFlow.getOptions(flow).isSkipAuthorizationCompletion()
                || PaymentFlow.hasSelectedMethod(flow) && PaymentFlow.getPaymentMethod(flow).getType().requiresCompletion()) {
            PaymentProcessState state = PaymentFlow.getState(flow);
            PaymentProcessState completionState = PaymentProcessState.IN_COMPLETION;
            // Listeners are notified only when the state really changes, so repeated checks fire
            // no duplicate state events.
            if (state != completionState) {
                PaymentFlow.setState(flow, completionState);
                PaymentFlow.notifyStateChanged(flow);
            }
            PaymentFlow.startCompletion(flow);
            // This returns only when branchFlag is 0; otherwise control falls through and
            // skipCompletion runs after startCompletion.
            if (PaymentMethodType.branchFlag == 0) {
                return;
            }
        }

        PaymentFlow.skipCompletion(flow);
    }

    CompletionCheck(final PaymentFlow paymentFlow) {
        this.flow = paymentFlow;
    }
}
