package ch.mitaza.android.presentation.uievents.fromui

/**
 * Start loading data
 */
object Load : FromUiEvent
