/*
 * Runnable that fetches a JSON response from a URL for an AliasFlow and hands the parsed response
 * back to that flow, as either a payment or an alias request. The request carries the flow's
 * request id. The flow's loading indicator is shown before the request. On success the flow's
 * process methods hide the indicator. On any failure this task hides it and reports the exception
 * to the flow's callback with a null transaction id.
 */
package ch.datatrans.payment;

import org.json.JSONException;
import org.json.JSONObject;

class AliasFetchTask implements Runnable {

    // Obfuscated string constant, decoded when the class is initialized
    private static final String TEXT = decode("");

    final AliasFlow flow;
    final String url;
    final PaymentOptions paymentOptions;

    AliasFetchTask(AliasFlow flow, String url, PaymentOptions paymentOptions) {
        this.flow = flow;
        this.url = url;
        this.paymentOptions = paymentOptions;
    }

    /**
     * Builds the string by XORing each character with a key that repeats every five positions,
     * then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            flow.loadingIndicator.show();
            // The id comes from the flow, so every task created by the same AliasFlow sends the
            // same id.
            JSONObject object = flow.apiClient.requestJson(url, flow.requestId.toString());
            PaymentResponse aliasResponse = new PaymentResponse(object);
            aliasResponse.setPaymentOptions(paymentOptions);

            // A response that carries a payment goes to processPayment, and every other response
            // is treated as an alias request.
            if (aliasResponse.hasPayment()) {
                flow.processPayment(aliasResponse);
            } else {
                flow.processAlias(aliasResponse);
            }

        } catch (JSONException ex) {
            flow.loadingIndicator.hide();
            // A JSON parse failure is wrapped in a TechnicalException whose message is a constant
            // prefix followed by the parser's message. Any other exception is passed on unchanged.
            TechnicalException paymentException = new TechnicalException(TEXT + ex.getMessage());
            flow.callback.onError(paymentException, null);
        } catch (Exception ex) {
            flow.loadingIndicator.hide();
            flow.callback.onError(ex, null);
        }
    }
}
