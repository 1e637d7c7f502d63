package ch.datatrans.payment;

import java.util.Collections;
import java.util.List;

/**
 * The type PaymentFlowHandler
 */
class PaymentFlowHandler implements PaymentCallbackHandler, PaymentEventHandler, ErrorCallback {
    
    private final PaymentExecutor flow;
    private final ErrorCallback errorHandler;

    /**
     * Instantiates a new PaymentFlowHandler
     *
     * @param context the DisplayContext
     * @param config the PaymentConfig
     * @param handler the PaymentStorage
     * @param errorHandler the ErrorCallback
     */
    PaymentFlowHandler(DisplayContext context, PaymentConfig config, PaymentStorage handler, ErrorCallback errorHandler) {
        this.flow = new PaymentExecutor(context, handler, createSteps(config), this);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onError(Exception e) {
        flow.stop();
        errorHandler.onFailure(e, null);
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

        errorHandler.onFailure(e, transactionId);
    }

    @Override
    public void onResult(PaymentResult r) {
        flow.stop();
        errorHandler.onResult(r);
    }

    @Override
    public void onCancelled() {
        flow.stop();
        errorHandler.onCancelled();
    }

    private List<PaymentStep> createSteps(PaymentConfig config) {
        return Collections.singletonList(new SessionStep(config, this));
    }

    /**
     * Create Runnable
     *
     * @param m the PaymentMethod
     * @param listener the PaymentMethodListener
     * @return the Runnable
     */
    Runnable createRunnable(PaymentMethod m, PaymentMethodListener listener) {
        return flow.newLoadTask(listener, m.getType().getCode(), m.getType().getKey());
    }
}
