package ch.mitaza.android.presentation.uievents.toui

/**
 * Completed successfully.
 */
class Success : ToUiEvent
