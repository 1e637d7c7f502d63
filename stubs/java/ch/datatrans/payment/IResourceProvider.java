// Stand-in for the payment SDK's IResourceProvider (ch.datatrans.payment, not served here): the
// texts the app supplies for the SDK's network error dialog and loading indicator.
package ch.datatrans.payment;

import android.content.Context;

public interface IResourceProvider {

    String getNWErrorDialogTitleText(Context context);

    String getNWErrorDialogMessageText(Context context);

    String getNWErrorButtonRetryText(Context context);

    String getNWErrorButtonCancelText(Context context);

    String getNWIndicatorMessageText(Context context);
}
