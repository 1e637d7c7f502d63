package ch.mitaza.android.networking.models

/**
 * Hash that identifies the logged-in user to the web pages opened from the app.
 */
class PsHashNM(
    @JvmField val mglh: String
)
