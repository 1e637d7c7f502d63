/*
 * Decides whether a logged-in user sees a subscription prompt for a city, and records when they
 * dismiss it. It combines reference data with per-user hide dates from SubscriptionDataStore.
 */
package ch.mitaza.android.domain.subscription

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.models.cities

import java.util.Date
import java.util.concurrent.TimeUnit

import timber.log.Timber

class SubscriptionInteractorImpl(
    private val dataStore: SubscriptionDataStore,
    private val userInteractor: UserInteractor,
    private val referenceDataInteractor: ReferenceDataInteractor
) : SubscriptionInteractor {

    override fun rememberToHideSubscriptionFor(cityId: String?) {
        if (userInteractor.isLoggedIn()) {
            val userId = userInteractor.getUserId()
            val subscriptionData = dataStore.getSubscriptionData(userId) ?: SubscriptionData()
            // cityId must be non-null here, otherwise !! throws. The current time becomes the hide
            // date and replaces any earlier one.
            subscriptionData.setHideDateFor(cityId!!, Date().time)
            dataStore.saveSubscriptionData(userId, subscriptionData)
        }
    }

    override fun shouldShowSubscriptionFor(cityId: String?): Boolean {
        // The cheap checks run first: there is no prompt for a null city, a logged-out user or the
        // user's own city.
        if (cityId == null || !userInteractor.isLoggedIn() || cityId == userInteractor.getUserCity()) return false

        // blockingFirst waits on the calling thread. Any failure is logged and treated like
        // missing reference data, so the prompt stays hidden.
        val referenceData = try {
            referenceDataInteractor.getReferenceData().blockingFirst()
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        if (referenceData?.isShowSubscription != true) return false

        // The return inside the inline forEach leaves the whole method, not just the lambda.
        referenceData.cities.forEach {
            if (it.id == cityId && it.isExcludeFromSubscription) {
                Timber.d("City excluded from subscriptions")
                return false
            }
        }

        val subscriptionData = dataStore.getSubscriptionData(userInteractor.getUserId()) ?: return true
        val hideDate = subscriptionData.getHideDateFor(cityId)
        // The prompt shows when it was never hidden (-1) or was hidden more than 30 days
        // (2,592,000,000 ms) ago. For example, a dismissal 31 days back gives 2,678,400,000 ms, so
        // the prompt shows again.
        return hideDate < 0 || Date().time - hideDate > TimeUnit.DAYS.toMillis(30)
    }

    companion object

}
