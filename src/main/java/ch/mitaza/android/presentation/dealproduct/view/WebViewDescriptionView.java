/*
 * Shows an HTML product description in a WebView with JavaScript enabled, and hides itself when
 * the text is empty. setData loads the markup against the app's asset folder and returns a
 * Completable tied to the first finished page load. The web client sends mail links to an email
 * chooser and http links to an outside app instead of loading them inside the view.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ch.mystore.android.R;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

public class WebViewDescriptionView extends LinearLayout {

    private WebView webView;
    /**
     * Completed by the first finished page load. A completed subject stays completed, so later
     * loads signal nothing new, and anyone who subscribes afterwards completes at once.
     */
    private PublishSubject<Boolean> subject;

    public WebViewDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reusable_web_view_with_header, this, true);
        subject = PublishSubject.create();
        setOrientation(VERTICAL);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
    }

    public Completable setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            setVisibility(VISIBLE);
            // Relative paths in the HTML resolve against the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
        } else {
            setVisibility(GONE);
        }

        // Returns the same completion signal for every call, including when the view is hidden and
        // no page is loaded.
        return subject.ignoreElements();
    }


    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            subject.onComplete();
            super.onPageFinished(view, url);
        }

        // Returning true means the WebView does not load the URL itself. Mail links open a
        // chooser, and any URL starting with "http" (https included) opens through ACTION_VIEW;
        // both return true. Every other URL returns false unless it starts with the literal prefix
        // checked last, in which case it returns true.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
                if (url.startsWith("mailto:")) {
                    Intent mailer = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    getContext().startActivity(Intent.createChooser(
                            mailer, getResources().getString(R.string.send_email_address)));
                }
                return true;
            } else if (url.startsWith("http")) {
                final Uri uriUrl = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                getContext().startActivity(intent);
                return true;
            }
            return url.startsWith("file//");
        }

    };
}
