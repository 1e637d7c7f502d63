package ch.mitaza.android.presentation.uievents.toui

/**
 * A one-shot value inside display data: the first getContentIfNotHandled returns it, later calls
 * return null, so a re-emitted display data does not repeat the navigation or message.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
