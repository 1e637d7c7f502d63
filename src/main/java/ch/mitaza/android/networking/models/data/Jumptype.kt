/*
 * Lists jump kinds; Gson matches each constant by its SerializedName text, not its Kotlin name.
 */
package ch.mitaza.android.networking.models.data

import com.google.gson.annotations.SerializedName

enum class Jumptype {
    @SerializedName("url")
    URL,
    @SerializedName("product")
    PRODUCT,
    @SerializedName("category")
    CATEGORY,
    @SerializedName("PerfectStay")
    PERFECT_STAY;

}
