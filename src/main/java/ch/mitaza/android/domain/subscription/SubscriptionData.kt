/*
 * Keeps, per city id, the time in epoch milliseconds when a subscription prompt was last hidden.
 * The whole list is serialized by the data store.
 */
package ch.mitaza.android.domain.subscription

class SubscriptionData {
    private val subscriptionInfos = ArrayList<CitySubscriptionInfo>()

    /**
     * Returns -1 when the id is null or has no entry, and callers treat that as never hidden.
     */
    fun getHideDateFor(cityId: String?): Long =
        if (subscriptionInfos.isEmpty() || cityId == null) -1
        else subscriptionInfos.find { it.cityId == cityId }?.hideDate ?: -1

    /**
     * Updates an existing entry in place, otherwise appends one, so each city id appears at most
     * once.
     */
    fun setHideDateFor(cityId: String, hideDate: Long) {
        subscriptionInfos.find { it.cityId == cityId }?.let {
            it.hideDate = hideDate
        } ?: run {
            subscriptionInfos.add(CitySubscriptionInfo(cityId, hideDate))
        }
    }

    private class CitySubscriptionInfo(val cityId: String, var hideDate: Long)

}
