/*
 * Sends a payment request on a thread of its own. The body is built from the client's extra
 * parameters, the payment, the transaction id and the extra map, and sent to the signer's payment
 * URL. The reply is read and then discarded, so whoever starts the thread learns nothing of the
 * outcome. Call start rather than run if the request must not block the calling thread.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

class PaymentRequestThread extends Thread {

    private static final String strings;
    final PaymentClient paymentClient;
    final Payment payment;
    final String transactionId;
    final Map extraParams;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 64; break;
                case 1: key = 17; break;
                case 2: key = 111; break;
                case 3: key = 14; break;
                default: key = 47;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            final URL url = PaymentClient.getSigner(paymentClient).getPaymentUrl();
            final String result = ResponseParser.buildPaymentRequest(PaymentClient.getExtraParams(paymentClient), payment, transactionId, extraParams);
            PaymentClient.readStream(paymentClient, PaymentClient.openStream(paymentClient, url, result, strings));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    PaymentRequestThread(PaymentClient paymentClient, Payment payment, String transactionId, Map extraParams) {
        this.paymentClient = paymentClient;
        this.payment = payment;
        this.transactionId = transactionId;
        this.extraParams = extraParams;
    }
}
