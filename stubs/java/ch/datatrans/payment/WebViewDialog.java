// Stand-in for the payment SDK's WebViewDialog (ch.datatrans.payment, not served here): the dialog
// in which DisplayContext shows the payment web view.
package ch.datatrans.payment;

import android.app.Activity;
import android.app.Dialog;

class WebViewDialog extends Dialog {

    WebViewDialog(DisplayContext displayContext, Activity activity, int theme, PaymentFlow paymentFlow) {
        super(activity, theme);
    }
}
