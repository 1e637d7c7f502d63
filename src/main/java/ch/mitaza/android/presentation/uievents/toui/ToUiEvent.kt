package ch.mitaza.android.presentation.uievents.toui

/**
 * Events sent to the UI
 */
interface ToUiEvent
