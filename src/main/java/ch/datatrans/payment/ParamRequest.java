/*
 * Performs one blocking request to the signer's parameter URL. ResponseParser builds the body from
 * the client's extra parameters, the payload, the transaction id and this request's own map.
 * PaymentClient opens the stream with that body and a decoded string constant and reads the reply,
 * and ResponseParser turns the reply into a StringHolder. BusinessException and IOException are
 * not caught here and reach the caller of execute.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

class ParamRequest implements ResponseCallable<StringHolder> {

    private static final String strings;
    final PaymentClient paymentClient;
    final String payload;
    final String transactionId;
    final Map extraParams;

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 93; break;
                case 1: key = 124; break;
                case 2: key = 114; break;
                case 3: key = 120; break;
                default: key = 111;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        strings = new String(chars).intern();
    }

    ParamRequest(PaymentClient paymentClient, String payload, String transactionId, Map extraParams) {
        this.paymentClient = paymentClient;
        this.payload = payload;
        this.transactionId = transactionId;
        this.extraParams = extraParams;
    }

    @Override
    public StringHolder execute() throws BusinessException, IOException {
        final URL url = PaymentClient.getSigner(paymentClient).getParamUrl();
        final String result = ResponseParser.buildParamRequest(PaymentClient.getExtraParams(paymentClient), payload, transactionId, extraParams);
        // The calls nest in a fixed order: the stream is opened for the URL and body, readStream
        // consumes it, and only that result is parsed, with no retry at any step.
        return ResponseParser.parseParams(PaymentClient.readStream(paymentClient, PaymentClient.openStream(paymentClient, url, result, strings)));
    }
}
