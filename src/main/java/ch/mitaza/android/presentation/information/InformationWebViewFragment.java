/*
 * Creates its WebView in code with JavaScript on. Across recreation it saves and restores the web
 * view's own state, so the argument URL is loaded only on first creation or when restoring fails.
 * A relative path is made absolute by UrlInteractor using the app's language interactor.
 */
package ch.mitaza.android.presentation.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ch.mitaza.android.MyApp;
import ch.mitaza.android.domain.UrlInteractor;

/**
 * Shows one information page in a web view. A path such as "webview/faq" is opened on the website
 * in the app language; a full http(s) URL is opened as it is. Links stay inside the view.
 */
public class InformationWebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    private WebView webView;

    public static InformationWebViewFragment newInstance(String url) {
        InformationWebViewFragment fragment = new InformationWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // restoreState returns null when nothing could be restored, and only then is the URL
        // loaded; a restored fragment keeps its page and back history instead of starting over.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(getFullUrl(requireArguments().getString(ARG_URL)));
        }
        return webView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops the fragment holding a destroyed view and makes
        // onSaveInstanceState skip saving while there is no view.
        webView = null;
        super.onDestroyView();
    }

    private String getFullUrl(String url) {
        // Any string starting with "http" counts as absolute, which covers https too. The argument
        // must be non-null, since startsWith is called on it.
        if (url.startsWith("http")) {
            return url;
        }
        MyApp application = (MyApp) requireActivity().getApplication();
        return UrlInteractor.getWebsiteUrlWithPath(
                application.getApplicationComponent().provideLanguageInteractor(), url);
    }
}
