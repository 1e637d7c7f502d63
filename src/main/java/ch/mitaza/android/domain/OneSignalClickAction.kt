/*
 * Turns a OneSignal click-action string into tag and trigger changes, actions and links. parse
 * splits the string on "|" into key=value segments and splits each value on commas. The last
 * segment given for each key wins. It then pairs tag and trigger names with their values by
 * position, padding missing values with empty strings. Unknown keys are ignored; an unknown action
 * code or a segment without "=" throws IllegalStateException.
 */
package ch.mitaza.android.domain

/**
 * The constructor is private, so instances come only from parse; each field is null when its keys
 * were absent.
 */
class OneSignalClickAction private constructor(val tags: Map<String, String>?,
                                               val triggers: Map<String, String>?,
                                               val tagDelete: List<String>?,
                                               val triggerDelete: List<String>?,
                                               val actions: List<Action>?,
                                               val deepLink: String?,
                                               val externalLink: String?) {

    companion object {
        /**
         * Returns null when there are no keys. Otherwise it pads the values list (in place, or a
         * new list) with "" up to the key count and never shortens it, e.g. keys [a,b,c] and
         * values [1] give [1,"",""].
         */
        private fun fillValuesWithEmptyElements(keys: List<String>?,
                                                values: MutableList<String>?): MutableList<String>? {

            keys ?: return null

            val updatedValues = values ?: mutableListOf()

            val needMoreEmptyElements = updatedValues.size < keys.size
            val necessaryNumberOfEmptyElements = keys.size - updatedValues.size

            if (needMoreEmptyElements) {
                (1..necessaryNumberOfEmptyElements).forEach { _ ->
                    updatedValues.add("")
                }
            }
            return updatedValues
        }

        fun parse(keyValueString: String?): OneSignalClickAction {
            val tagList = keyValueString?.trim()?.split("|")
            // "".split("|") yields one empty segment, which would fail the key=value check, so an
            // empty or blank string is treated as no segments. An empty segment inside, as in
            // "dl=x||openl=y", still throws.
            val fixedKeyValueList = if (tagList != null && tagList.size == 1 && tagList[0].isEmpty()) {
                mutableListOf()
            } else {
                tagList
            }
            val keyValueList = fixedKeyValueList ?: mutableListOf()

            var tagKeys: MutableList<String>? = null
            var tagValues: MutableList<String>? = null
            var triggerKeys: MutableList<String>? = null
            var triggerValues: MutableList<String>? = null
            var tagDelete: List<String>? = null
            var triggerDelete: List<String>? = null
            var actions: MutableList<Action>? = null
            var deepLink: String? = null
            var externalLink: String? = null

            for (keyValueString in keyValueList) {
                // The value is all the text after the first "=", so a link keeps its query. A
                // segment without "=" throws.
                val keyValue = keyValueString.split("=", limit = 2)
                if (keyValue.size < 2) {
                    throw IllegalStateException("Click action must have a key=value format")
                }

                val key = keyValue[0]
                val value = keyValue[1]
                when (key) {
                    "tagn" -> tagKeys = value.split(",").toMutableList()
                    "tagv" -> tagValues = value.split(",").toMutableList()
                    "tagd" -> tagDelete = value.split(",")
                    "triggern" -> triggerKeys = value.split(",").toMutableList()
                    "triggerv" -> triggerValues = value.split(",").toMutableList()
                    "triggerd" -> triggerDelete = value.split(",")
                    "action" -> {
                        // An unknown code fails the whole parse rather than being skipped.
                        actions = value.split(",").map {
                            when (it) {
                                "subscribe" -> Action.SUBSCRIBE
                                "reactivate_pushnotif" -> Action.REACTIVATE_PUSH
                                "notify_collection_brand_interest" -> Action.NOTIFY_COLLECTION_BRAND_INTEREST
                                "notify_product_brand_interest" -> Action.NOTIFY_PRODUCT_BRAND_INTEREST
                                "notify_product_interest" -> Action.NOTIFY_PRODUCT_INTEREST
                                else -> throw IllegalStateException("Unknown Action $it")
                            }
                        }.toMutableList()
                    }
                    "dl" -> deepLink = value
                    "openl" -> externalLink = value
                }
            }

            // Values given without names, such as "tagv=1" alone, pass this check but produce null
            // tags, because fillValuesWithEmptyElements returns null without keys.
            val hasNoTags = tagKeys.isNullOrEmpty() && tagValues.isNullOrEmpty()
            val tags = if (hasNoTags) null else {
                tagValues = fillValuesWithEmptyElements(tagKeys, tagValues)
                // zip stops at the shorter list, so extra values are dropped, and a repeated name
                // keeps its last value. Example: "tagn=a,b|tagv=1" gives {a=1, b=""}.
                if (tagKeys == null || tagValues == null) null else (tagKeys zip tagValues).toMap()
            }

            val hasNoTriggers = triggerKeys.isNullOrEmpty() && triggerValues.isNullOrEmpty()
            val triggers = if (hasNoTriggers) null else {
                triggerValues = fillValuesWithEmptyElements(triggerKeys, triggerValues)
                // Triggers follow the same pairing and padding rules as tags.
                if (triggerKeys == null || triggerValues == null) null else (triggerKeys zip triggerValues).toMap()
            }

            return OneSignalClickAction(tags, triggers, tagDelete, triggerDelete, actions, deepLink, externalLink)
        }
    }
}
