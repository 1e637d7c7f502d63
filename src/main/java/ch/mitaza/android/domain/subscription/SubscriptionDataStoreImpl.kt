/*
 * Stores each user's SubscriptionData as a Gson JSON string in SharedPreferences, under a key made
 * of a fixed prefix plus the user id.
 */
package ch.mitaza.android.domain.subscription

import android.content.SharedPreferences

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

class SubscriptionDataStoreImpl(private val sharedPreferences: SharedPreferences) : SubscriptionDataStore {

    override fun getSubscriptionData(userId: String?): SubscriptionData? {
        return GsonInstrumentation.fromJson(
            Gson(),
            sharedPreferences.getString(SUBSCRIPTION_KEY + userId, null),
            SubscriptionData::class.java
        )
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * null userId becomes the text "null" in the key, so every such call shares one entry.
     */
    override fun saveSubscriptionData(userId: String?, data: SubscriptionData?) {
        sharedPreferences.edit().putString(SUBSCRIPTION_KEY + userId, GsonInstrumentation.toJson(Gson(), data)).apply()
    }

    companion object {
        private const val SUBSCRIPTION_KEY = "subscription_for_"
    }

}
