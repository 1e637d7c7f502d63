/*
 * Click actions that OneSignalClickAction.parse maps its action codes onto.
 */
package ch.mitaza.android.domain

enum class Action {
    SUBSCRIBE,
    REACTIVATE_PUSH,
    NOTIFY_COLLECTION_BRAND_INTEREST,
    NOTIFY_PRODUCT_BRAND_INTEREST,
    NOTIFY_PRODUCT_INTEREST
}
