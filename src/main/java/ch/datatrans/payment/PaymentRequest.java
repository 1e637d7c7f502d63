/*
 * Performs one blocking request for payment method data. The URL comes from the client's signer,
 * and ResponseParser builds the body from the client's extra parameters, the transaction id, the
 * payment and the method type. PaymentClient sends the body with a decoded string constant and
 * reads the reply, which ResponseParser parses into PaymentData. BusinessException and IOException
 * propagate out of execute.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.net.URL;

class PaymentRequest implements ResponseCallable<PaymentData> {

    private static final String strings;
    final PaymentClient paymentClient;
    final String transactionId;
    final Payment payment;
    final PaymentMethodType type;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 97; break;
                case 1: key = 127; break;
                case 2: key = 90; break;
                case 3: key = 42; break;
                default: key = 64;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }

    PaymentRequest(PaymentClient paymentClient, String transactionId, Payment payment, PaymentMethodType type) {
        this.paymentClient = paymentClient;
        this.transactionId = transactionId;
        this.payment = payment;
        this.type = type;
    }

    @Override
    public PaymentData execute() throws BusinessException, IOException {
        final URL url = PaymentClient.getSigner(paymentClient).getPaymentMethodUrl();
        final String result = ResponseParser.buildPaymentMethodRequest(PaymentClient.getExtraParams(paymentClient), transactionId, payment, type);
        // The stream opened for the URL and body goes straight to readStream and its text to
        // parsePaymentData, with no retry on failure.
        return ResponseParser.parsePaymentData(PaymentClient.readStream(paymentClient, PaymentClient.openStream(paymentClient, url, result, strings)));
    }
}
