package ch.mitaza.android.presentation.uievents.fromui

/**
 * Events sent from the UI
 */
interface FromUiEvent
