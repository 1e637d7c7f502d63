/*
 * WebView chrome client whose progress callback only defers to the base class and adds no
 * behaviour.
 */
package ch.mitaza.android.presentation.channel.regular.view

import android.webkit.WebChromeClient
import android.webkit.WebView

class ChannelWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }
}
