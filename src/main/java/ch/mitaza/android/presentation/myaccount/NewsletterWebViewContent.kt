package ch.mitaza.android.presentation.myaccount

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * This class represents the content of the newsletter web view. It is the webView and a progress bar.
 *
 * @param fragment a [NewsletterWebViewFragment]
 */
internal class NewsletterWebViewContent(private val fragment: NewsletterWebViewFragment) {

    /**
     * Sets the newsletter web view url from the user interactor and displays the web view and progress bar on top.
     */
    @Composable
    operator fun invoke() {
        // This runs on every recomposition, so url is re-read each time; userInteractor must
        // already be set or the !! throws.
        fragment.url = fragment.userInteractor!!.stUrl
        Box(modifier = Modifier.fillMaxSize()) {
            fragment.WebView(modifier = Modifier.padding(bottom = 50.dp), url = fragment.url)
            // Placed after the web view in the Box, so the bar is drawn on top of it.
            ProgressBar(fragment.isProgressBarDisplayed.value)
        }
    }
}
