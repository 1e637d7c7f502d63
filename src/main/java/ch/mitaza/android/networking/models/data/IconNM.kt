/*
 * Holds one optional string, mobileAlternative, with no Parcel support.
 */
package ch.mitaza.android.networking.models.data

data class IconNM(
    val mobileAlternative: String?,
)
