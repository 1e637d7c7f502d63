/*
 * Walks a Context's ContextWrapper chain through base contexts until it finds a
 * MitaZaComponentActivity, or returns null.
 */
package ch.mitaza.android.util

import android.content.Context
import android.content.ContextWrapper
import ch.mitaza.android.presentation.MitaZaComponentActivity

val Context.mitaZaComponentActivity: MitaZaComponentActivity?
    get() {
        return this as? MitaZaComponentActivity ?: (this as? ContextWrapper)?.baseContext?.mitaZaComponentActivity
    }
