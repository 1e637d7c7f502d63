package ch.mitaza.android.presentation.uievents.toui

/**
 * Loading data
 */
object ShowLoading : ToUiEvent
