/*
 * Shows an external deal page in a WebView with a progress bar over it. buildIntent puts the URL
 * under the "url" extra, and onCreate requires that extra and loads it with JavaScript and DOM
 * storage enabled. The WebView stays invisible until its client reports a finished page, and
 * onDestroy detaches the client and destroys the WebView.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mystore.android.R;

public class AffiliateDealWebViewActivity extends BaseToolbarActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Creates the only intent form onCreate accepts; a null URL makes the activity throw when it
     * is created.
     */
    public static Intent buildIntent(final Context context, final String externalUrl) {
        final Intent intent = new Intent(context, AffiliateDealWebViewActivity.class);
        intent.putExtra("url", externalUrl);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_affiliate_deal);

        initToolbar(getString(R.string.app_name));

        final String externalUrl = getIntent().getStringExtra("url");

        if(externalUrl == null) {
            // Thrown before the views are bound, which is why onDestroy checks webView for null.
            throw new IllegalArgumentException("AffiliateDealWebViewActivity requires an URL");
        }

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);

        // Basic WebView settings
        webView.setWebViewClient(webViewClient);
        final WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript and DOM storage are enabled for the external page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // INVISIBLE rather than GONE keeps the WebView in the layout while the page loads behind
        // the progress bar.
        showLoading();
        webView.loadUrl(externalUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(webView != null) {
            // The client is detached before destroy so that no finished-page callback reaches
            // hideLoading afterwards.
            webView.setWebViewClient(null);
            webView.destroy();
        }

        webView = null;
    }

    private void hideLoading() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreate attaches
     * it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Each finished page load reveals the WebView and hides the progress bar.
            hideLoading();
        }
    };
}
