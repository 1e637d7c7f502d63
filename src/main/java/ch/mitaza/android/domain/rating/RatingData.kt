/*
 * Holds the session count and rated flag that RatingInteractor persists.
 */
package ch.mitaza.android.domain.rating

class RatingData {
    var wasRatedBefore: Boolean = false
        private set

    var countSessions: Int = 0
}
