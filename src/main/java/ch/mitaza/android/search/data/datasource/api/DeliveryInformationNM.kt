/*
 * Delivery details with a day range, label and message; Gson reads fastDelivery from the JSON key
 * fast_delivery.
 */
package ch.mitaza.android.search.data.datasource.api

import com.google.gson.annotations.SerializedName

data class DeliveryInformationNM(
    @SerializedName("fast_delivery")
    val fastDelivery: Boolean,
    val label: String,
    val maxDay: Int,
    val message: String,
    val minDay: Int,
    val value: String
)
