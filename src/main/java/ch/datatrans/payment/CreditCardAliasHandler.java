/*
 * Coordinates creating a credit card alias and then paying with it. requestAlias asks the client
 * for alias parameters and converts the card. The payment itself runs through a
 * PaymentFlowHandler, which reports back through this object's listener methods. Both alias fields
 * are cleared after every outcome: a saved result, a cancellation, or an error passed to the alias
 * store.
 */
package ch.datatrans.payment;

import java.util.Map;

import javax.net.ssl.SSLException;

class CreditCardAliasHandler implements PaymentStep, RelayListener {

    final PaymentClient apiClient;
    private final AliasStore aliasStore;
    final PaymentFlowHandler webFlow;
    final LoadingIndicator loadingIndicator;

    /**
     * Set by CreateAliasTask once an alias exists. While it is non-null, later runs of that task
     * reuse it instead of requesting a new alias.
     */
    Runnable pendingTask;
    String alias;
    AliasPaymentMethodCreditCard aliasCard;

    CreditCardAliasHandler(PaymentClient apiClient, AliasStore aliasStore, DisplayContext displayContext,
                           ActivityCallbacks callbacks, LoadingIndicator loadingIndicator) {
        this.apiClient = apiClient;
        this.aliasStore = aliasStore;
        this.loadingIndicator = loadingIndicator;
        webFlow = new PaymentFlowHandler(displayContext, callbacks, loadingIndicator, this);
    }

    @Override
    public void cancel() {
        webFlow.cancel();
    }

    void saveAlias() {
        aliasStore.onAliasCreated(alias, aliasCard);
        clear();
    }

    private void clear() {
        alias = null;
        aliasCard = null;
    }

    @Override
    public void onCancel() {
        aliasStore.onCancel(alias);
        clear();
    }

    @Override
    public void onResult(PaymentResult result) {
        saveAlias();
    }

    @Override
    public void onError(Exception error, String transactionId) {
        // On a listener error the transaction id replaces the stored alias, so the store's error
        // callback receives that id.
        alias = transactionId;
        handleError(error);
    }

    AliasPaymentMethodCreditCard requestAlias(PaymentMethodCreditCard card, Map<String, String> headerParams)
        throws BusinessException, SSLException {

        loadingIndicator.show();
        AliasParams aliasParam;
        // Hiding in finally keeps the indicator from staying up when the authorization call
        // throws.
        try {
            aliasParam = apiClient.requestCardAuthorization(card, headerParams);
        } finally {
            loadingIndicator.hide();
        }
        this.alias = aliasParam.getAlias();
        return (AliasPaymentMethodCreditCard) card.toAliasPaymentMethod(aliasParam);
    }

    Runnable createAliasTask(Payment payment, PaymentMethodCreditCard paymentMethodCreditCard, Map<String, String> headerParams) {
        return new CreateAliasTask(this, paymentMethodCreditCard, headerParams, payment);
    }

    void handleError(Exception exception) {
        aliasStore.onError(exception, alias);
        clear();
    }

    Runnable createPaymentTask(Payment payment, AliasPaymentMethodCreditCard aliasCard, Map<String, String> headerParams) {
        return new CreditCardAliasTask(this, aliasCard, payment, headerParams);
    }
}
