/*
 * Sale ids plus an address id; the ids are read from either the saleIds or the salesIds key.
 */
package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

data class SaleIdsContext(
    @SerializedName(value = "saleIds", alternate = ["salesIds"])
    val saleIds: List<Long>?,
    val addressId: String?
)
