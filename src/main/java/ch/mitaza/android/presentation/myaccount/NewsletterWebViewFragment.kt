package ch.mitaza.android.presentation.myaccount

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import ch.mitaza.android.MyApp
import ch.mitaza.android.domain.user.UserInteractor

/**
 * The newsletter tab of the account screen: the user's newsletter settings page in a web view,
 * with a progress bar until the page has loaded.
 */
class NewsletterWebViewFragment : Fragment() {

    companion object {
        fun newInstance() = NewsletterWebViewFragment()
    }

    var url: String? = null
    var userInteractor: UserInteractor? = null
    val isProgressBarDisplayed: MutableState<Boolean> = mutableStateOf(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        userInteractor = (requireActivity().application as MyApp).applicationComponent.provideUserInteractor()
        val content = NewsletterWebViewContent(this)
        return ComposeView(requireContext()).apply {
            setContent { content() }
        }
    }

    /**
     * The page loads once, when the web view is created; NewsletterWebViewClient hides the
     * progress bar when it has finished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    fun WebView(modifier: Modifier, url: String?) {
        AndroidView(
            modifier = modifier,
            factory = { context ->
                android.webkit.WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = NewsletterWebViewClient(this, this@NewsletterWebViewFragment)
                    webChromeClient = NewsletterWebViewChromeClient()
                    url?.let { loadUrl(it) }
                }
            }
        )
    }
}
