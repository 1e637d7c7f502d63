/*
 * Runnable that reports a timeout to the web view client held by a TimeoutTask. It calls that
 * client's onReceivedError with the ERROR_TIMEOUT code, a constant description and an empty
 * failing URL. Any exception thrown along the way is logged rather than propagated.
 */
package ch.datatrans.payment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebErrorTask implements Runnable {

    // Obfuscated string constants, decoded when the class is initialized
    private static final String[] STRINGS = {
            decode(""), decode("")
    };

    final TimeoutTask holder;

    WebErrorTask(TimeoutTask holder) {
        this.holder = holder;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, where positions 1 and 2
     * share a key, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 91;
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
            WebView webView = PaymentWebViewClient.getWebView(holder.client);
            holder.client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, STRINGS[1], "");
        } catch (Exception ex) {
            Logger.error(STRINGS[0], ex);
        }
    }
}
