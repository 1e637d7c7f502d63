/*
 * Gives the payment library the texts for its network error dialog and loading indicator. Each
 * text is read from the app's string resources through the given context.
 */
package ch.mitaza.android.domain.payment

import android.content.Context
import ch.datatrans.payment.IResourceProvider
import ch.mystore.android.R

class DataTransResourceProvider : IResourceProvider {

    /**
     * The dialog title reuses the generic form error title.
     */
    override fun getNWErrorDialogTitleText(context: Context): String =
        context.getString(R.string.form_error_title)

    override fun getNWErrorDialogMessageText(context: Context): String =
        context.getString(R.string.default_service_request_error_message)

    /**
     * The retry and cancel labels reuse the app's shared button strings.
     */
    override fun getNWErrorButtonRetryText(context: Context): String =
        context.getString(R.string.try_again)

    override fun getNWErrorButtonCancelText(context: Context): String =
        context.getString(R.string.cancel_button_label)

    override fun getNWIndicatorMessageText(context: Context): String =
        context.getString(R.string.loading)
}
