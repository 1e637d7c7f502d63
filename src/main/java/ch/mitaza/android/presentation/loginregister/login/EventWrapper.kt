package ch.mitaza.android.presentation.loginregister.login

/**
 * Wraps a value posted through LiveData so that it is acted on once: contentIfNotHandled hands the
 * content out on the first read only, while a redelivery (after a configuration change) reads
 * null.
 */
class EventWrapper<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
