/*
 * Gson body for an add-to-cart call; qty defaults to "1" and addOnce to true.
 */
package ch.mitaza.android.networking.models.cart

import com.google.gson.annotations.SerializedName

data class AddToCartOnceNM(
        @SerializedName("product_id")
        val productId: String,
        val qty: String = "1",
        val addOnce: Boolean = true
)
