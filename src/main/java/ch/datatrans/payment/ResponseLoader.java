/*
 * Performs one payment request and turns the reply into a StringPair. The client supplies the
 * signed URL, the extra parameters, the connection and the stream reading, while ResponseParser
 * builds the request body and parses the reply. BusinessException and IOException from any step go
 * straight to the caller of execute.
 */
package ch.datatrans.payment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends the payment request and parses the response.
 */
class ResponseLoader implements ResponseCallable<StringPair> {
    /**
     * Parameter name handed to openStream with every request. It is built at class load by a
     * position-keyed XOR over its characters.
     */
    private static final String paramName;

    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int i = 0;
        while (true) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 74 : 29 : 110 : 21 : 20));
            i++;
            if (length != 0) {
                if (length <= i) {
                    break;
                }
            }
        }
        paramName = new String(chars).intern();
    }
    final PaymentClient client;
    final Payment       payment;
    final PaymentMethodType      methodType;
    final PaymentOptions        options;

    ResponseLoader(
        final PaymentClient client,
        final Payment payment,
        final PaymentMethodType methodType,
        final PaymentOptions options)
    {
        this.client = client;
        this.payment = payment;
        this.methodType = methodType;
        this.options = options;
    }

    @Override
    public StringPair execute() throws BusinessException, IOException {
        // The URL comes from the client's signer on every call, so each execute uses whatever
        // signer the client holds at that moment.
        final URL signedUrl = PaymentClient.getSigner(this.client).getUrl();
        // The body combines the client's extra parameters with this loader's payment, method type
        // and options.
        final String encodedParams = ResponseParser.buildRequestBody(
            PaymentClient.getExtraParams(this.client),
            this.payment, this.methodType, this.options);

        final InputStream inputStream = PaymentClient.openStream(
            this.client, signedUrl, encodedParams, paramName);

        // The whole reply is read into one string before parsing, so a read error surfaces as
        // IOException before ResponseParser runs.
        final String rawResponse = PaymentClient.readStream(this.client, inputStream);
        return ResponseParser.parseResponse(rawResponse);
    }
}
