/*
 * Holds the client, loading indicator and callback that its fetch tasks share, plus a random
 * request id that stays fixed for the life of the flow. Fetch tasks call back into processAlias or
 * processPayment. These extract the result, hide the indicator and forward the result to the
 * callback.
 */
package ch.datatrans.payment;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;

class AliasFlow {

    final PaymentClient apiClient;
    final LoadingIndicator loadingIndicator;
    final AliasCallback callback;
    final UUID requestId;

    AliasFlow(PaymentClient apiClient, LoadingIndicator loadingIndicator, AliasCallback callback) {

        requestId = UUID.randomUUID();

        this.apiClient = apiClient;
        this.loadingIndicator = loadingIndicator;
        this.callback = callback;
    }

    /**
     * The response is read before the indicator is hidden. If the getter throws a JSONException,
     * the indicator stays up until the calling task's catch block hides it.
     */
    void processAlias(PaymentResponse response) throws JSONException {
        AliasRequest aliasRequest = response.getAliasRequest();
        loadingIndicator.hide();
        callback.onAliasRequest(aliasRequest);
    }

    void processPayment(PaymentResponse response) throws JSONException {
        Payment payment = response.getPayment();
        List<PaymentMethod> aliases = response.getPaymentMethods();
        loadingIndicator.hide();
        callback.onPaymentRequest(payment, aliases);
    }

    Runnable createTask(String url, PaymentOptions paymentOptions) {
        return new AliasFetchTask(this, url, paymentOptions);
    }
}
