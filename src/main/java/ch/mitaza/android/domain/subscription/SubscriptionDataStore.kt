/*
 * Loads and saves a user's subscription data, keyed by user id.
 */
package ch.mitaza.android.domain.subscription

interface SubscriptionDataStore {

    fun getSubscriptionData(userId: String?): SubscriptionData?

    fun saveSubscriptionData(userId: String?, data: SubscriptionData?)

}
