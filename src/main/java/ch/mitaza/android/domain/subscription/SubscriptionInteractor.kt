/*
 * Decides whether to show a city's subscription prompt and records dismissals.
 */
package ch.mitaza.android.domain.subscription

interface SubscriptionInteractor {

    fun shouldShowSubscriptionFor(cityId: String?): Boolean

    fun rememberToHideSubscriptionFor(cityId: String?)

}
