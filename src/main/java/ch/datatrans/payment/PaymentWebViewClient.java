/*
 * Wraps a WebView's client callbacks and forwards each one to an optional delegate WebViewClient.
 * On top of that it adds a page-load timeout and JavaScript injection. onPageStarted records the
 * URL and restarts a java.util.Timer running a TimeoutTask when the timeout is positive.
 * onPageFinished for that URL, or for that URL plus a fragment, clears the URL and cancels the
 * timer; errors, HTTP auth and SSL callbacks also cancel it. Static accessors let the owning view
 * and the timeout task reach the private state.
 */
package ch.datatrans.payment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;

import support.common.util.ScriptBuilder;

class PaymentWebViewClient extends WebViewClient {

    private static final String TEXT;

    final PaymentWebView owner;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this client.
     */
    private Handler handler;
    /**
     * Guarded by this object's monitor through the synchronized schedule and cancel methods; null
     * whenever no timeout is pending.
     */
    private Timer timer;
    private WebView webView;
    private WebViewClient delegate;

    private String currentUrl;
    private String scriptName;
    private int scriptVersion;
    /**
     * Zero or negative values disable the timeout, because scheduleTimeout starts a timer only for
     * positive values.
     */
    private int timeoutMillis;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length <= 1 || length > pos) {
            do {
                int index = pos;
                while (true) {
                    char c = chars[pos];
                    int keyIndex = index % 5;
                    chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 32 : 75 : 16 : 20 : 81));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                pos = index;
            } while (length > pos);
        }
        TEXT = new String(chars).intern();
    }

    /**
     * Null on either side never matches. Besides exact equality, b also matches when it is a
     * followed by '#'; for example a="page" and b="page#top" match, but "page?q" does not. charAt
     * is reached only when b starts with a and differs from it, so b is longer than a.
     */
    private boolean urlMatches(String a, String b) {
        if ((a == null) || (b == null)) {
            return false;
        }

        if (a.equals(b)) {
            return true;
        }

        boolean matches = false;

        if (b.startsWith(a) && (b.charAt(a.length()) == '#')) {
            matches = true;
        }

        return matches;
    }

    /**
     * Cancelling first means each new page start replaces the previous countdown instead of adding
     * a second timer.
     */
    private synchronized void scheduleTimeout() {
        cancelTimeout();

        if (timeoutMillis > 0) {
            timer = new Timer();

            timer.schedule(new TimeoutTask(this), timeoutMillis);
        }
    }

    PaymentWebViewClient(PaymentWebView owner, WebView aWebView, WebViewConfig config) {
        this(owner, aWebView);
    }

    private PaymentWebViewClient(PaymentWebView owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;

        handler = new Handler();
    }

    private WebViewClient getDelegate() {
        return delegate;
    }

    private void setScript(String scriptName, int scriptVersion) {
        this.scriptName = scriptName;
        this.scriptVersion = scriptVersion;
    }

    private void setCurrentUrl(String aUrl) {
        currentUrl = aUrl;

        // Every URL change restarts the countdown, measured from this call.
        scheduleTimeout();
    }

    private synchronized void setTimeout(int millis) {
        timeoutMillis = millis;
    }

    private synchronized void cancelTimeout() {
        if (timer != null) {
            // Timer.cancel drops the scheduled task, but a task that is already running is not
            // interrupted.
            timer.cancel();
            timer = null;
        }
    }

    private void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    // Accessors used by the owning web view and the timeout task.

    static String getCurrentUrl(PaymentWebViewClient client) {
        return client.currentUrl;
    }

    static WebView getWebView(PaymentWebViewClient client) {
        return client.webView;
    }

    static Handler getHandler(PaymentWebViewClient client) {
        return client.handler;
    }

    static void configureScript(PaymentWebViewClient client, String scriptName, int scriptVersion) {
        client.setScript(scriptName, scriptVersion);
    }

    static void configureTimeout(PaymentWebViewClient client, int millis) {
        client.setTimeout(millis);
    }

    static void stopTimeout(PaymentWebViewClient client) {
        client.cancelTimeout();
    }

    static void configureDelegate(PaymentWebViewClient client, WebViewClient delegate) {
        client.setDelegate(delegate);
    }

    static WebViewClient delegateOf(PaymentWebViewClient client) {
        return client.getDelegate();
    }

    /**
     * Goes through setCurrentUrl, so tracking a URL from outside also restarts the timeout.
     */
    static void trackUrl(PaymentWebViewClient client, String url) {
        client.setCurrentUrl(url);
    }

	//@@ Public 方法 @@//

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

	public void onLoadResource(WebView view, String url) {
		if (delegate != null) {
			delegate.onLoadResource(view, url);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public synchronized void onPageFinished(WebView view, String url) {
		// Only the tracked load stops the timer; a page finishing with a different URL leaves the
		// countdown running.
		if (urlMatches(currentUrl, url)) {
			currentUrl = null;
			cancelTimeout();
		}

		//
		// Inject JavaScript snippet
		//
		if (scriptName != null) {
			// Injection runs after every finished page, whether or not its URL matched the tracked
			// one.
			String toInject = ScriptBuilder.build(scriptVersion, (float) scriptVersion, scriptName);

			// evaluateJavascript requires API level 19, and the null callback discards the
			// script's result.
			webView.evaluateJavascript(toInject, null);
		}

		if (delegate != null) {
			delegate.onPageFinished(view, url);
		}
	}

	/**
	 * Synchronized with onPageFinished, so the tracked URL and the timer change as one step.
	 */
	public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
		setCurrentUrl(url);

		if (delegate != null) {
			delegate.onPageStarted(view, url, favicon);
		}
	}

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        cancelTimeout();

        // On an error the load is stopped as well as the timer, before the delegate is told.
        webView.stopLoading();

        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The timer is cancelled here and not restarted; only a later page start schedules a new
        // one.
        cancelTimeout();

        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        cancelTimeout();

        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    public void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, dontResend, resend);
        }
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Without a delegate both override checks return false, so the WebView handles the key or
		// URL itself.
		return delegate != null && delegate.shouldOverrideKeyEvent(view, event);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
	}
}
