package ch.mitaza.android.presentation.myaccount

import android.os.Handler
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

class NewsletterWebViewClient(private val webView: WebView, private val fragment: NewsletterWebViewFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // after the page is loaded, we want to dismiss the progress bar.
        fragment.isProgressBarDisplayed.value = false
    }

    /**
     * Returning false lets the web view load the url at once; the posted task then loads the same
     * url again 10000 ms later if the web view is still attached and still loading that url.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Timber.d("Redirect(deprecated): %s", url)
        // Loads the url again in the web view after a 10 second delay if it has not finished loading.
        Handler().postDelayed({
            if (webView.isAttachedToWindow && webView.url == url && webView.progress < 100) webView.loadUrl(url)
        }, 10000)
        return false
    }
}
