/*
 * Models an error response body: a nullable error carrying a code, plus a free-form JSON context
 * whose shape depends on that code. The helpers read the code and parse the context with one
 * shared Gson instance, either as a map keyed by sale id or as an object holding a sale id list.
 * They return null when the context is missing or cannot be parsed. Codes are strings that are
 * compared against error.code.
 */
package ch.mitaza.android.networking.models

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

class DetailedErrorNM(
    val error: Error?,
    val context: JsonObject?
) : GenericResponseNM() {

    companion object {
        /**
         * A single Gson instance shared by every parse helper in this class.
         */
        private val gson = Gson()
        const val ATO_CHALLENGE = "4001"
        const val ATO_DENY = "4002"
        const val ATO_DENY_UNTRUSTABLE = "4003"
        const val ATO_WRONG_EXPIRED_OTP = "4010"
        const val CART_ADD_QTY_RESERVED = "3106"
        const val CART_ADD_OUT_OF_STOCK = "3105"
        const val CART_ADD_PURCHASE_LIMIT_REACHED = "3104"
        const val CART_ADD_ONCE_NOT_ALLOWED = "3103"
        const val CART_ADD_ITEM_ALREADY_IN_CART = "3102"
        const val CART_REMOVE_ITEM_BY_SALE_IDS_ERROR = "3010"
        const val CART_REMOVE_ITEM_BY_SALE_IDS_NO_ITEMS = "3011"
        const val CHECKOUT_ADDRESS_FAILED_B2B_INTERNATIONAL_VALIDATION_MESSAGE_IDENTIFIER = "1004"
        const val CHECKOUT_ADDRESS_FAILED_VALIDATION_MESSAGE_IDENTIFIER = "1001"
        const val CHECKOUT_ADDRESS_INVALID_MESSAGE_IDENTIFIER = "1000"
        const val CHECKOUT_ADDRESS_NO_GEO_COORDINATES_MESSAGE_IDENTIFIER = "1002"
        const val CHECKOUT_ADDRESS_NOT_IN_GEO_PERIMETER_MESSAGE_IDENTIFIER = "1003"
        const val CHECKOUT_ADDRESS_PARTIAL_GEO_DISCOVERY_MESSAGE_IDENTIFIER = "1006"
        const val CHECKOUT_SALE_TOTAL_AMOUNT_LOWER_THAN_MINIMAL_AMOUNT_IDENTIFIER = "1005"
        const val CUSTOMER_ORDER_ADDRESS_INVALID_ORDER_IDENTIFIER = "2101"
        const val CUSTOMER_ORDER_ADDRESS_UPDATE_FORBIDDEN_IDENTIFIER = "2102"
        const val CUSTOMER_RMA_REQUEST_NOT_ALLOWED_IDENTIFIER = "2000"
    }

    fun errorCode() = error?.code

    /** The sale ids are the keys of the error context. */
    fun getMinAmountSaleIds(): List<String>? {
        // A null context skips straight to the final null. A JsonSyntaxException is swallowed and
        // also falls through to null. For example, a context of {"12":{…},"34":{…}} yields
        // ["12","34"].
        context?.let {
            try {
                val type = object : TypeToken<HashMap<String, SaleError>>() {}.type
                return gson.fromJson<HashMap<String, SaleError>>(it, type)?.keys?.toList()
            } catch (exception: JsonSyntaxException) {}
        }
        return null
    }

    fun getSaleIds(): List<Long>? {
        return context?.let {
            try {
                // Only JsonSyntaxException is caught, and it maps to null. A null context also
                // yields null.
                gson.fromJson(context, SaleIdsContext::class.java).saleIds
            } catch (exception: JsonSyntaxException) { null }
        }
    }

    /**
     * Only these three codes count. Any other code, including a null error, yields false.
     */
    fun isATOError() = when(errorCode()) {
        ATO_CHALLENGE, ATO_DENY, ATO_WRONG_EXPIRED_OTP -> true
        else -> false
    }
}
