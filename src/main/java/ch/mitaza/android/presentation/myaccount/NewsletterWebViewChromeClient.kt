package ch.mitaza.android.presentation.myaccount

import android.app.AlertDialog
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Web chrome client to be used for the newsLetterWebView.
 */
class NewsletterWebViewChromeClient : WebChromeClient() {

    /**
     * Displays javascript alerts coming from the web view.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        AlertDialog
            .Builder(view!!.context)
            .setTitle("")
            .setMessage(message)
            .setOnCancelListener { result?.cancel() }
            .setPositiveButton("OK") { di, _ ->
                di.dismiss()
                // The script waits until the user presses OK or dismisses the dialog; result is
                // confirmed only from this button.
                result?.confirm()
            }
            .create()
            .show()
        // Returning true tells the web view this client shows the alert itself.
        return true
    }
}
