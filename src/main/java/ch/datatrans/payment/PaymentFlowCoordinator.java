/*
 * Runs a payment executor with two steps, ReadyStep and then SessionStep, and forwards its events
 * to an outer PaymentHandler. A result, cancellation, method choice or error stops the executor
 * before the event is forwarded, so no later step runs. onMessage forwards without stopping. A
 * SilentException failure is forwarded while the flow keeps running.
 */
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.Collection;

class PaymentFlowCoordinator implements PaymentCallbackHandler, PaymentEventHandler, PaymentHandler, ErrorCallback {
    private final PaymentExecutor flow;
    private final PaymentHandler callback;

    PaymentFlowCoordinator(DisplayContext wrapper, PaymentConfig config, PaymentStorage handler, PaymentHandler callback) {
        // createSteps hands this coordinator to both steps, so they report back here. The step
        // order in the list sets the run order.
        this.flow = new PaymentExecutor(wrapper, handler, createSteps(config), this);
        this.callback = callback;
    }

    @Override
    public void onError(Exception e) {
        flow.stop();
        // An error with no transaction reaches the handler as a failure with a null transaction
        // id.
        callback.onFailure(e, null);
    }

    @Override
    public void onFinished() {
        flow.stop();
    }

    @Override
    public void onFailure(Exception e, String transactionId) {
        if (!(e instanceof SilentException)) {
            flow.stop();
        }

        callback.onFailure(e, transactionId);
    }

    @Override
    public void onResult(PaymentResult r) {
        flow.stop();
        callback.onResult(r);
    }

    private Collection<PaymentStep> createSteps(PaymentConfig config) {
        Collection<PaymentStep> steps = new ArrayList<>();

        steps.add(new ReadyStep(this));
        steps.add(new SessionStep(config, this));

        return steps;
    }

    Runnable createRunnable(PaymentMethodListener listener) {
        return flow.newTask(listener);
    }

    @Override
    public void onMessage(String p) {
        callback.onMessage(p);
    }

    @Override
    public void onMethodSelected(PaymentMethodType p) {
        flow.stop();
        callback.onMethodSelected(p);
    }

    @Override
    public void onCancelled() {
        flow.stop();
        callback.onCancelled();
    }
}
