/*
 * Performs one blocking request to the signer's result URL. ResponseParser builds the body from
 * the client's extra parameters, the transaction id and this request's map. PaymentClient sends
 * the body with a decoded string constant and reads the reply, which ResponseParser parses into a
 * StringPair. BusinessException and IOException are not caught here and reach the caller of
 * execute.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

class ResultRequest implements ResponseCallable<StringPair> {

    private static final String strings;
    final PaymentClient paymentClient;
    final String transactionId;
    final Map extraParams;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 44; break;
                case 1: key = 32; break;
                case 2: key = 12; break;
                case 3: key = 24; break;
                default: key = 49;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }

    ResultRequest(PaymentClient paymentClient, String transactionId, Map extraParams) {
        this.paymentClient = paymentClient;
        this.transactionId = transactionId;
        this.extraParams = extraParams;
    }

    @Override
    public StringPair execute() throws BusinessException, IOException {
        final URL url = PaymentClient.getSigner(paymentClient).getResultUrl();
        final String result = ResponseParser.buildResultRequest(PaymentClient.getExtraParams(paymentClient), transactionId, extraParams);
        // The calls nest in a fixed order, open then read then parse, and a failure at any step
        // ends execute with no retry.
        return ResponseParser.parseResult(PaymentClient.readStream(paymentClient, PaymentClient.openStream(paymentClient, url, result, strings)));
    }
}
