/*
 * An event carrying a clicked list item and the position it was bound at.
 */
package ch.mitaza.android.presentation.adapters

import ch.mitaza.android.presentation.uievents.fromui.FromUiEvent

data class ListItemClick<T>(val item: T, val position: Int) : FromUiEvent
