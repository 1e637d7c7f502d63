/*
 * Shows the web page given by a URL in a WebView, hidden behind a progress bar until the first
 * page finishes loading. Every link the page tries to follow is handed to another app through an
 * ACTION_VIEW intent instead of loading in place. After each load, injected script wires the
 * page's header close button to a JavaScript bridge named "android". That bridge's close call is
 * posted to the main thread and acts as a back press. Callers must set the "url" extra through
 * buildIntent before onCreate runs.
 */
package ch.mitaza.android.notificationcenter.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import ch.mitaza.android.databinding.ActivityNotificationCenterBinding
import ch.mitaza.android.presentation.MitaZaActivity

import com.newrelic.agent.android.NewRelic

import timber.log.Timber

class NotificationCenterActivity : MitaZaActivity() {

    companion object {
        /**
         * The extra key "url" must match the one onCreate reads, and onCreate throws when it is
         * absent.
         */
        fun buildIntent(context: Context, url: String): Intent {
            return Intent(context, NotificationCenterActivity::class.java).apply {
                putExtra("url", url)
            }
        }
    }

    private lateinit var binding: ActivityNotificationCenterBinding

    private val webViewClient = object : WebViewClient() {
        // Runs for each finished load, so the close handler is attached again to every new
        // document. It also reveals the web view that showLoading hid.
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Route the page's close button to the "android" JavaScript interface
            view.evaluateJavascript("javascript:document.getElementsByClassName('headerClose')[0].onclick = function() { android.close(); };", null)
            hideLoading()
        }

        override fun shouldOverrideKeyEvent(
            view: WebView,
            event: KeyEvent
        ): Boolean {
            Timber.d("shouldOverrideKeyEvent $event")
            return super.shouldOverrideKeyEvent(view, event)
        }

        // Returning true cancels the navigation in the WebView. Every link, including same-site
        // ones, therefore goes to whichever app handles ACTION_VIEW for that URI, and the feed
        // page stays as it is.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url
            NewRelic.setAttribute("Override url loading >=L", url.toString())
            Timber.d("shouldOverrideUrlLoading $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = url
            startLinkActivity(intent)
            return true
        }

        // Older string-based overload with the same handling, recorded under a different attribute
        // name.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            NewRelic.setAttribute("Override url loading", url)
            Timber.d("shouldOverrideUrlLoading $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startLinkActivity(intent)
            return true
        }
    }

    /** A link that no app on the device opens is logged, and the feed stays open. */
    private fun startLinkActivity(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No activity for ${intent.data}")
        }
    }

    private fun hideLoading() {
        binding.webView.visibility = View.VISIBLE;
        binding.progressBar.visibility = View.GONE;
    }

    private fun showLoading() {
        // INVISIBLE rather than GONE keeps the web view in the layout while the progress bar
        // shows.
        binding.webView.visibility = View.INVISIBLE;
        binding.progressBar.visibility = View.VISIBLE;
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra, or a null string in it, throws here and ends the activity during
        // creation.
        val url = intent?.extras?.getString("url", null)
            ?: throw IllegalArgumentException("NotificationCenterActivity requires an URL")


        binding.webView.webViewClient = webViewClient
        val settings = binding.webView.settings
        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptEnabled = true
        binding.webView.webChromeClient = webChromeClient

        // Must come before loadUrl so the page stays hidden until onPageFinished calls
        // hideLoading.
        showLoading()

        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // This switch applies to every WebView in the process, and only debuggable builds turn
            // it on.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val handler = Handler(Looper.getMainLooper())
        val webAppInterface = WebAppInterface {
            // Methods on a JavaScript interface are called on a WebView background thread, so the
            // back press is posted to the main looper.
            handler.post {
                onBackPressed()
            }
        }
        // Registered before loadUrl so the name "android" already exists when the injected onclick
        // calls android.close().
        binding.webView.addJavascriptInterface(webAppInterface, "android");
        binding.webView.loadUrl(url)
        Timber.i("loadUrl: %s", url)
    }

    class WebAppInterface(private val onClose: () -> Unit) {
        @JavascriptInterface
        fun close() {
            onClose()
        }
    }
}
