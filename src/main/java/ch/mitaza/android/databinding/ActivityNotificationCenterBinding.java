/*
 * Binds the notification center's views to typed fields. inflate builds the
 * activity_notification_center tree and passes it to bind. bind looks up progress_bar and then
 * web_view under the LinearLayout root. If either is missing, it throws a NullPointerException
 * naming that id.
 */
package ch.mitaza.android.databinding;

// Layout activity_notification_center: ids progress_bar, web_view.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

/**
 * Once bind returns, rootView, progressBar and webView are all set and non-null. A binding with a
 * missing view is never constructed.
 */
public final class ActivityNotificationCenterBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    private ActivityNotificationCenterBinding(@NonNull LinearLayout rootView,
                                              @NonNull ProgressBar progressBar,
                                              @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to derive layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_notification_center, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationCenterBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the labelled block, and id keeps the value of the lookup
        // that failed so the error message can name it.
        int id;
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other type throws ClassCastException.
            return new ActivityNotificationCenterBinding((LinearLayout) rootView, progressBar,
                    webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
