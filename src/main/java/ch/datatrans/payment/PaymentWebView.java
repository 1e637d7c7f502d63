/*
 * A WebView that always routes its callbacks through its own PaymentWebViewClient. A client set by
 * the app is stored as that wrapper's delegate instead of replacing it, and getWebViewClient
 * returns the delegate. Loaded URLs that start with one of two decoded prefixes are tracked by the
 * wrapper. stopLoading, progress updates and error reports are forwarded to the wrapper.
 */
package ch.datatrans.payment;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PaymentWebView extends WebView {
    private static final String[] strings;
    /**
     * This is created by the field initializer after super(context) returns, and the constructor
     * body then installs it as the real client.
     */
    private PaymentWebViewClient client = new PaymentWebViewClient(this, this, null);

    @Override
    public void loadUrl(String url) {
        // Only matching URLs are tracked, and the tracking happens before super.loadUrl starts the
        // load.
        if (isPaymentUrl(url)) {
            PaymentWebViewClient.trackUrl(this.client, url);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return PaymentWebViewClient.delegateOf(this.client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // This does not call super, so the wrapper installed in the constructor stays the
        // WebView's actual client.
        PaymentWebViewClient.configureDelegate(this.client, client);
    }

    @Override
    public void stopLoading() {
        // The wrapper's timeout is stopped before loading halts, so a page stopped on purpose does
        // not later run into that timeout.
        PaymentWebViewClient.stopTimeout(this.client);
        super.stopLoading();
    }

    void onProgress(int progress) {
        PaymentWebViewClient.onProgress(this.client, progress);
    }

    void reportError(String url, int errorCode) {
        PaymentWebViewClient.reportError(this.client, url, errorCode);
    }

    static boolean isPaymentUrl(String url) {
        // A null URL yields false instead of a NullPointerException; otherwise the URL must start
        // with one of the two decoded prefixes.
        return (url != null) && (url.startsWith(strings[1]) || url.startsWith(strings[0]));
    }

    // XOR-decodes the string constants
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0: key = 3; break;
                    case 1: key = 1; break;
                    case 2: key = 30; break;
                    case 3: key = 54; break;
                    default: key = 14;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public PaymentWebView(Context context) {
        super(context);
        // The call goes to super because the overridden setWebViewClient would only set a
        // delegate; this call is what makes the wrapper the real client.
        super.setWebViewClient(this.client);
    }
}
