package ch.datatrans.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * Holds the context in which the secured web view is displayed, either in a
 * dialog or as a child of a container view.
 */
public class DisplayContext {

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private IResourceProvider resourceProvider;
	private ViewGroup container;
	private Context context;
	private Activity activity;
	private Dialog dialog;

	/**
	 * Create a display context with the given resource provider.
	 *
	 * @param resourceProvider
	 *            the resource provider of this display context
	 */
	private DisplayContext(IResourceProvider resourceProvider) {
	    if (resourceProvider == null) throw new IllegalArgumentException(STRINGS[2]);
		this.resourceProvider = resourceProvider;
	}

	void createDialog(PaymentFlow mPaymentFlow) {
        if(mPaymentFlow == null)
            throw new IllegalArgumentException(STRINGS[1]);

        if (container == null) {
            dialog = new WebViewDialog(this, this.activity, android.R.style.Theme, mPaymentFlow);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

	/**
	 * Create a display context for the given context.
	 *
	 * @param context the context in which the web view is displayed
	 */
	public DisplayContext(IResourceProvider resourceProvider, Context context) {
		this(resourceProvider);
		if (context == null) throw new IllegalArgumentException(STRINGS[4]);
		this.context = context;
	}

	/**
	 * Retrieve the activity that is associated with the current context. This
	 * guarantees the non-nullity of the activity.
	 *
	 * @return the activity associated with the current context
	 */
	Activity getActivity() {
		if (activity == null && context instanceof Activity) {
			activity = (Activity) context;
		}
		if (activity == null) {
			throw new IllegalStateException(STRINGS[0]);
		}
		return activity;
	}

	/**
	 * Get the resource provider associated with this display context
	 * @return resource provider associated with display context
	 */
	IResourceProvider getResourceProvider() {
		return resourceProvider;
	}

	/**
	 * Retrieves the context associated with this display context.
	 *
	 * @return the context associated with this display context
	 */
	Context getContext() {
		return context;
	}

	void showWebView(WebView webView) {
		if (this.dialog != null) {
			this.dialog.setContentView(webView);
			this.dialog.show();
		} else {
			container.addView(webView);
		}
	}

	void removeWebView(final WebView webView) {
		if (this.dialog != null) {
			SafeOps.dismissSafely(this.dialog);
		} else {
			SafeOps.postOnMainThread(webView, container);
		}
	}

	// XOR-decodes an encoded string
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int position = index % 5;
			chars[index] ^= position == 0 ? 32 : position == 1 ? 106 : position == 2 ? 51 : position == 3 ? 40 : 114;
			index++;
		}
		return new String(chars).intern();
	}
}
