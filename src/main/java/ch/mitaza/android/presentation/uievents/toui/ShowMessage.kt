/*
 * Asks the UI to show a message, as text or a string resource.
 */
package ch.mitaza.android.presentation.uievents.toui

import androidx.annotation.StringRes

/**
 * Message for the user
 */
data class ShowMessage(val message: String?, @StringRes val messageRes: Int?) : ToUiEvent {

    /**
     * Resource id stays null.
     */
    constructor(message: String) : this(message, null)

    /**
     * Text stays null.
     */
    constructor(@StringRes messageRes: Int) : this(null, messageRes)
}
