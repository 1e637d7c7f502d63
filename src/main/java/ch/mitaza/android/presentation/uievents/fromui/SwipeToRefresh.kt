package ch.mitaza.android.presentation.uievents.fromui

/**
 * The Swipe to Refresh gesture was performed.
 */
object SwipeToRefresh : FromUiEvent
