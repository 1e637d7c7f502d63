/*
 * WebView client that lets a collection of interceptors claim URLs as pages and resources load. It
 * shows the loading indicator only for payment URLs and turns load and SSL errors into exceptions
 * for an error handler. A cancelled flag is set by cancel or by the interceptor that claimed a
 * URL. Once set, it stops page-start handling, hides on page finish and load-error reports. Its
 * readers and writers synchronize on this client.
 */
package ch.datatrans.payment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collection;

import javax.net.ssl.SSLException;

class PaymentWebViewClient2 extends WebViewClient {

    // Obfuscated string constants, decoded when the class is initialized
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private final Collection<PaymentListener2> interceptors;
    private final LoadingIndicator progress;
    private final ErrorHandler errorReporter;
    private boolean cancelled = false;

    PaymentWebViewClient2(Collection<PaymentListener2> interceptors, LoadingIndicator progress, ErrorHandler errorReporter) {
        super();
        this.interceptors = interceptors;
        this.progress = progress;
        this.errorReporter = errorReporter;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    synchronized void cancel() {
        cancelled = true;
    }

    @Override
    public synchronized void onLoadResource(WebView view, String url) {

        // A resource URL claimed by an interceptor stops the whole load. Resource loads are
        // checked even after cancellation.
        if (handleUrl(url)) {
            view.stopLoading();
            return;
        }

        super.onLoadResource(view, url);
    }

    @Override
    public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {

        Logger.debug(STRINGS[2] + cancelled + STRINGS[0] + url);

        // After cancellation, page starts are ignored entirely and interceptors are not consulted.
        if (cancelled) {
            return;
        }

        if (handleUrl(url)) {
            view.stopLoading();
            return;
        }

        if (PaymentWebView.isPaymentUrl(url)) {
            progress.show();
            return;
        }

        // A page that no interceptor claims and that is not a payment URL is stopped, so the view
        // stays on payment pages.
        view.stopLoading();
    }

    @Override
    public synchronized void onPageFinished(WebView view, String url) {
        Logger.debug(STRINGS[1] + cancelled + STRINGS[0] + url);
        // Only payment pages showed the indicator in onPageStarted, so only they hide it here.
        if (PaymentWebView.isPaymentUrl(url) && !cancelled) {
            progress.hide();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Logger.debug(STRINGS[4] + failingUrl + STRINGS[6] + errorCode + STRINGS[3] + description);

        synchronized (this) {
            if (cancelled) {
                return;
            }

            progress.hide();
            view.loadUrl(STRINGS[5]);

            Exception exception;
            // A failed SSL handshake becomes an SSLException and every other error code becomes a
            // PaymentException. Both use the WebView's description as the message.
            if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                exception = new SSLException(description);
            }
            else {
                exception = new PaymentException(description);
            }

            errorReporter.onError(exception);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        progress.hide();
        // The SSL error is never proceeded past. The load is cancelled and reported as an
        // SSLException whose message appends the error's text, even when the client was already
        // cancelled.
        handler.cancel();
        SSLException exception = new SSLException(STRINGS[7] + error.toString());
        errorReporter.onError(exception);
    }

    private boolean handleUrl(String url) {
        // Interceptors are tried in collection order and the first that can handle the URL wins.
        // The indicator is hidden before that interceptor handles the URL. Its shouldCancel answer
        // overwrites the flag, so a later claim can also clear it.
        for (PaymentListener2 interceptor : this.interceptors) {
            boolean handled = interceptor.canHandle(url);
            if (handled) {
                progress.hide();
                interceptor.handle(url);

                cancelled = interceptor.shouldCancel(url);

                Logger.debug(STRINGS[10] + (cancelled ? STRINGS[9] : "") + STRINGS[8] + url);
                return true;
            }
        }
        return false;
    }
}
