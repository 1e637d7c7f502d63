/*
 * Asks the UI to show a dialog, from text or string resources.
 */
package ch.mitaza.android.presentation.uievents.toui

import androidx.annotation.StringRes

/**
 * Display a dialog
 */
open class ShowDialog(val title: String?, val message: String?, @StringRes val titleRes: Int?, @StringRes val messageRes: Int?) : ToUiEvent {

    /**
     * Text only; both resource ids stay null.
     */
    constructor(title: String?, message: String) : this(title, message, null, null)
}
