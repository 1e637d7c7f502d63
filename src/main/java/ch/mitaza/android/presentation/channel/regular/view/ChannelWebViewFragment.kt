/*
 * Hosts a WebView whose page URL comes from the fragment arguments, with JavaScript and DOM
 * storage turned on. The page state is saved into the fragment's bundle and restored on recreation
 * instead of reloading. The WebView is destroyed with the fragment's view and the field set to
 * null, so the scroll methods then do nothing.
 */
package ch.mitaza.android.presentation.channel.regular.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import ch.mystore.android.R

/**
 * An embedded channel: its page shown in a web view, with links kept inside the view.
 */
class ChannelWebViewFragment : Fragment(), ChannelFragment {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_channel_web_view, container, false)
        webView = view.findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            webChromeClient = ChannelWebChromeClient()
            // The argument URL loads on first creation, or when restoreState returns null because
            // nothing could be restored.
            if (savedInstanceState == null || restoreState(savedInstanceState) == null) {
                requireArguments().getString(ARG_EMBEDDED_URL)?.let { loadUrl(it) }
            }
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the history and page state under the same bundle that onCreateView restores from.
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * Without a web view, this counts as being at the top.
     */
    override fun isScrolledToTop(): Boolean = (webView?.scrollY ?: 0) == 0

    override fun scrollToTop() {
        webView?.scrollTo(0, 0)
    }

    companion object {
        private const val ARG_EMBEDDED_URL = "embedded_url"

        /**
         * A null URL leaves the page blank.
         */
        fun newInstance(embeddedUrl: String?): ChannelWebViewFragment =
            ChannelWebViewFragment().apply {
                arguments = Bundle().apply { putString(ARG_EMBEDDED_URL, embeddedUrl) }
            }
    }
}
