/*
 * Pushes user, screen, deep-link and device state to OneSignal as tags and in-app message
 * triggers, and keeps the last product and brand values it saw. Most public methods wrap their
 * OneSignal calls in doAfterDelay, so those calls run three seconds later on one shared background
 * thread, in call order. The four bulk helpers (deleteTags, deleteTriggers, setTags, setTriggers)
 * instead call OneSignal at once on the caller's thread. onUserLogout and setUserTriggers(null)
 * both remove the same seven customer triggers that setUserTriggers sets for a logged-in user. The
 * full setScreenTriggers writes the three last* properties from the background thread, so they
 * change only once its delayed action has run.
 */
package ch.mitaza.android.analytics

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import ch.mitaza.android.networking.models.account.UserNM
import com.newrelic.agent.android.NewRelic
import com.onesignal.OneSignal
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

object OneSignalHelper {
    /**
     * Written only by the full setScreenTriggers when productEid is non-null; a later call with a
     * null productEid removes the trigger but leaves this value as it was.
     */
    var lastProductEid: String?         = null
        private set
    /**
     * Holds the last non-null brandId passed to the full setScreenTriggers, kept the same way as
     * lastProductEid.
     */
    var lastProductBrand: String?       = null
        private set
    /**
     * Pipe-joined brand list from the last full setScreenTriggers call with non-null
     * collectionBrands, e.g. "A|B".
     */
    var lastCollectionBrands: String?   = null
        private set

    /**
     * The action runs on a single shared background thread three seconds after this is called.
     * Callers return at once, and actions run in the order the calls were made.
     */
    private fun doAfterDelay(action: (() -> Unit)) {
        // The timer and the action both run on Schedulers.single(), which keeps them in order. An
        // exception thrown by the action is only logged, and the returned Disposable is not kept.
        Completable.timer(3, TimeUnit.SECONDS, Schedulers.single()).andThen(Completable.fromAction(action)).subscribe({}, { Timber.e(it) })
    }

    /**
     * Removes the customer_id, first_name and last_name tags that sendUserId and sendName send,
     * then resets the logged-in state.
     */
    fun onUserLogout() {
        doAfterDelay {
            OneSignal.deleteTag("customer_id")
            OneSignal.deleteTag("first_name")
            OneSignal.deleteTag("last_name")

            // customer_loggedin is set to false, not removed, which matches what
            // setUserTriggers(null) does.
            OneSignal.addTrigger("customer_loggedin", false)
            // Called inside the delayed action, so these removals also run three seconds later on
            // the background thread.
            deleteTriggers(
                listOf(
                    "customer_credit",
                    "customer_orders",
                    "customer_city",
                    "customer_freeshipping_canapply",
                    "customer_freeshipping_remainingtime",
                    "customer_days_after_last_purchase",
                    "customer_days_after_signup"
                )
            )
        }
    }

    fun setUserTriggers(user: UserNM?) {
        doAfterDelay {
            Timber.d("setUserTriggers(user = $user)")
            // A non-null user sets triggers; a null user takes the else branch, which removes
            // them.
            if(user != null) {
                NewRelic.setAttribute("OneSignal User triggers", user.toString())
                // city is added only when present; a null city leaves any earlier customer_city
                // trigger in place.
                user.city?.also {
                    OneSignal.addTrigger("customer_city", it)
                }
                OneSignal.addTrigger("customer_freeshipping_canapply", user.hasFreeShipping())
                OneSignal.addTrigger("customer_loggedin", true)

                // Same rule as city: a null value keeps the previous trigger rather than removing
                // it.
                user.freeShippingRemainingDays?.also {
                    OneSignal.addTrigger("customer_freeshipping_remainingtime", it)
                }

                // With null stats, the four stats triggers keep whatever values they had before.
                user.stats?.also { userStats ->
                    // "customer_credit", "customer_orders", "customer_days_after_last_purchase", "customer_days_after_signup"
                    OneSignal.addTrigger("customer_credit", userStats.credit)

                    OneSignal.addTrigger("customer_orders", userStats.totalOrders)

                    OneSignal.addTrigger("customer_days_after_last_purchase", userStats.daysAfterLastPurchase)

                    OneSignal.addTrigger("customer_days_after_signup", userStats.daysSinceSignUp)
                }

            } else {
                // Removes the same seven customer triggers that onUserLogout removes.
                OneSignal.addTrigger("customer_loggedin", false)

                OneSignal.removeTriggerForKey("customer_freeshipping_canapply")
                OneSignal.removeTriggerForKey("customer_city")
                OneSignal.removeTriggerForKey("customer_freeshipping_remainingtime")

                OneSignal.removeTriggerForKey("customer_credit")
                OneSignal.removeTriggerForKey("customer_orders")
                OneSignal.removeTriggerForKey("customer_days_after_last_purchase")
                OneSignal.removeTriggerForKey("customer_days_after_signup")
            }

            // device_name is set for both a logged-in and a null user.
            Build.MODEL?.also {
                OneSignal.addTrigger("device_name", it)
            }
        }
    }

    /**
     * Each utm parameter overwrites its last_ trigger only when it is present in the URL. For
     * example, "...?utm_source=news" updates last_utm_source and leaves the other four as they
     * were.
     */
    fun setDeeplinkTriggers(url: String) {
        doAfterDelay {
            // getQueryParameter throws for non-hierarchical URIs such as "mailto:x". That happens
            // on a background thread, not in the caller.
            val uri = Uri.parse(url)
            val utmMedium = uri.getQueryParameter("utm_medium")
            val utmContent = uri.getQueryParameter("utm_content")
            val utmSource = uri.getQueryParameter("utm_source")
            val utmCampaign = uri.getQueryParameter("utm_campaign")
            val utmTerm = uri.getQueryParameter("utm_term")

            utmMedium?.also { OneSignal.addTrigger("last_utm_medium", it) }
            utmContent?.also { OneSignal.addTrigger("last_utm_content", it) }
            utmSource?.also { OneSignal.addTrigger("last_utm_source", it) }
            utmCampaign?.also { OneSignal.addTrigger("last_utm_campaign", it) }
            utmTerm?.also { OneSignal.addTrigger("last_utm_term", it) }
        }
    }

    /**
     * Short overload that only sets non-null values and never removes a trigger, so values from an
     * earlier screen remain.
     */
    fun setScreenTriggers(screenName: String?, channelId: String? = null, businessUnit: String? = null) {
        doAfterDelay {
            Timber.d("setScreenTriggers(screenName = $screenName, channelId = $channelId, businessUnit: $businessUnit)")

            screenName?.also { OneSignal.addTrigger("current_screen", it) }
            channelId?.also {  OneSignal.addTrigger("current_channel", it) }
            businessUnit?.also { OneSignal.addTrigger("current_business_unit",it) }
        }
    }

    /**
     * Each nullable argument either sets its trigger or, when null, removes it, so one screen's
     * state replaces the previous screen's. channelId is the exception: when it is null,
     * current_channel is kept. language and pushEnabled are always set.
     */
    fun setScreenTriggers(businessUnit: String?, channelId: String?, collectionId: String?, collectionName: String?,
                          collectionState: String?, collectionBrands: List<String>?, productId: String?, productEid: String?,
                          brandId: String?, isProductAvailable: Boolean?, productPrice: String?, productFullPrice: String?,
                          productType: String?, productGender: String?, language: String, screenName: String?, pushEnabled: Boolean ) {

        doAfterDelay {

            Timber.d("setScreenTriggers(businessUnit = $businessUnit, channleId = $channelId, collectionId = $collectionId, " +
                     "collectionName = $collectionName, collectionState = $collectionState, collectionBrands = $collectionBrands, " +
                     "productId = $productId, productEid = $productEid, brandId = $brandId, isProductAvailable = $isProductAvailable, " +
                     "productPrice = $productPrice, productFullPrice = $productFullPrice, productType = $productType" +
                     "productGender = $productGender, language = $language, screenName = $screenName)")

            if (businessUnit != null)       { OneSignal.addTrigger("current_business_unit", businessUnit)   } else { OneSignal.removeTriggerForKey("current_business_unit") }
            if(channelId != null)           { OneSignal.addTrigger("current_channel", channelId)            }
            if(collectionId != null)        { OneSignal.addTrigger("current_collection_id", collectionId)   } else { OneSignal.removeTriggerForKey("current_collection_id") }

            if (collectionState != null)    { OneSignal.addTrigger("current_collection_state", collectionState) } else { OneSignal.removeTriggerForKey("current_collection_state") }

            // Joins with a leading "|" and then strips it: ["A","B","C"] gives "|A|B|C", then
            // "A|B|C", with count 3. An empty list gives "" and a count of 0.
            if (collectionBrands != null) {
                var brandsList = ""
                for (brand in collectionBrands) {
                    brandsList += "|$brand"
                }
                brandsList = brandsList.removePrefix("|")
                Timber.d("Brands: $brandsList count: ${collectionBrands.size}")

                OneSignal.addTrigger("current_collection_brands", brandsList)
                OneSignal.addTrigger("current_collection_brand_count", collectionBrands.size)
                // lastCollectionBrands changes only on this non-null path.
                lastCollectionBrands = brandsList
            } else {
                OneSignal.removeTriggerForKey("current_collection_brands")
                OneSignal.removeTriggerForKey("current_collection_brand_count")
            }

            if (productId != null)          { OneSignal.addTrigger("current_product_id", productId)         } else { OneSignal.removeTriggerForKey("current_product_id") }
            // lastProductEid is updated only when productEid is non-null; the same holds for
            // lastProductBrand on the next line.
            if (productEid != null)         { OneSignal.addTrigger("current_productEid", productEid)        ; lastProductEid = productEid                                   } else { OneSignal.removeTriggerForKey("current_productEid") }
            if (brandId != null)            { OneSignal.addTrigger("current_brand_id", brandId)             ; lastProductBrand = brandId                                    } else { OneSignal.removeTriggerForKey("current_brand_id") }
            // The Boolean is stored as the text "in stock" or "out of stock".
            if (isProductAvailable != null) { OneSignal.addTrigger("current_product_availability", if (isProductAvailable) "in stock" else "out of stock") } else { OneSignal.removeTriggerForKey("current_product_availability") }

            if (productPrice != null)       { OneSignal.addTrigger("current_product_price", productPrice) }     else { OneSignal.removeTriggerForKey("current_product_price") }
            if (productFullPrice != null)   { OneSignal.addTrigger("current_product_price_rrp", productFullPrice) } else { OneSignal.removeTriggerForKey("current_product_price_rrp") }
            if (productType != null)        { OneSignal.addTrigger("current_product_google_category", productType) } else { OneSignal.removeTriggerForKey("current_product_google_category") }
            if (productGender != null)      { OneSignal.addTrigger("current_product_gender", productGender) }   else { OneSignal.removeTriggerForKey("current_product_gender") }
            // collectionName is sent under the current_product_display_category key.
            if (collectionName != null)     { OneSignal.addTrigger("current_product_display_category", collectionName) } else { OneSignal.removeTriggerForKey("current_product_display_category") }

            OneSignal.addTrigger("current_language", language)
            if (screenName != null)         { OneSignal.addTrigger("current_screen", screenName) } else { OneSignal.removeTriggerForKey("current_screen") }
            OneSignal.addTrigger("push_enabled", pushEnabled)
        }
    }

    /**
     * This and the next three helpers run at once, not delayed. Calls queued earlier through
     * doAfterDelay can therefore run after them and overwrite or re-add the same keys.
     */
    fun deleteTags(tags: List<String>) { tags.forEach { OneSignal.deleteTag(it) }}

    fun deleteTriggers(triggers: List<String>) { triggers.forEach { OneSignal.removeTriggerForKey(it) }}

    fun setTags(tags: Map<String, String>) { tags.forEach { OneSignal.sendTag(it.key, it.value) } }

    fun setTriggers(triggers: Map<String, String>) { triggers.forEach { OneSignal.addTrigger(it.key, it.value) }}

    /**
     * Set-only: a null argument leaves the existing trigger unchanged.
     */
    fun setChannelTriggers(channelId: String?, businessUnit: String?) {
        doAfterDelay {
            Timber.d("setChannelTriggers(channelId = $channelId, businessUnit = $businessUnit)")

            channelId?.also { OneSignal.addTrigger("current_channel", it) }
            businessUnit?.also { OneSignal.addTrigger("current_business_unit", it)}
        }
    }

    fun sendCityId(cityId: String?) {
        doAfterDelay {
            Timber.d("sendCityId($cityId)")
            // TextUtils.isEmpty is true for both null and "", so in either case no tag is sent and
            // any earlier city_id stays.
            if (!TextUtils.isEmpty(cityId)) {
                OneSignal.sendTag("city_id", cityId)
            }
        }
    }

    fun sendName(firstName: String, lastName: String) {
        doAfterDelay {
            Timber.d("sendName($firstName, $lastName)")
            OneSignal.sendTag("first_name", firstName)
            OneSignal.sendTag("last_name", lastName)
        }
    }

    /**
     * The id is sent both as the customer_id tag, which onUserLogout deletes, and as the OneSignal
     * external user id.
     */
    fun sendUserId(userId: String) {
        doAfterDelay {
            Timber.d("sendUserId($userId)")
            OneSignal.sendTag("customer_id", userId)
            OneSignal.setExternalUserId(userId)
        }
    }
}
