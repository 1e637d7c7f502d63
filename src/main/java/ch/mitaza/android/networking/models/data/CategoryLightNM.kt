/*
 * Describes a sale category whose fields default to null or false. It adds a comma-joined tag
 * string, checks on a private template name against fixed template constants, and a closed-state
 * check on food delivery.
 */
package ch.mitaza.android.networking.models.data

import ch.mitaza.android.networking.models.ImagesNM
import ch.mitaza.android.networking.models.LabelValueTypeNM

import com.google.gson.annotations.SerializedName

class CategoryLightNM : CategoryNM {

    var id: Long = 0

    val type: String? = null

    val title: String? = null

    val subtitle: String? = null

    val availability: LabelValueTypeNM? = null

    val availableUntil: String? = null

    val extraInfo: IncludesNM? = null

    val images: ImagesNM? = null

    val myThemes: List<String>? = null

    val pricing: LabelValueTypeNM? = null

    val foodDelivery: FoodDeliveryNM? = null

    val isHiddenForAnonymousUsers = false

    val saleType: SaleType? = null

    val partner: PartnerNM? = null

    val shippingCosts: ShippingCostsNM? = null

    val stopOrders = false

    val addToCartLabel: String? = null

    val queueId: String? = null

    val jumpToUrl: String? = null

    private val freeTags: List<String>? = null
    private val myCustomTemplate: String? = null

    /**
     * Gson reads either the lowercase or the uppercase spelling into each constant and writes the
     * lowercase one.
     */
    enum class BannerParent {
        @SerializedName(value = "channel", alternate = ["CHANNEL"])
        CHANNEL,

        @SerializedName(value = "city", alternate = ["CITY"])
        CITY,

        @SerializedName(value = "brands", alternate = ["BRANDS"])
        BRANDS,

        @SerializedName(value = "restaurant", alternate = ["RESTAURANT"])
        RESTAURANT
    }

    /**
     * Joins freeTags with commas, so ["new", "vegan"] gives "new,vegan"; a null or empty list
     * returns null.
     */
    fun getTag(): String? {
        freeTags?.let { tags ->
            val tagsBuilder = StringBuilder()
            for (tag in tags) {
                tagsBuilder.append(tag).append(",")
            }
            // Every appended tag is followed by a comma, so the last character is dropped before
            // the string is returned.
            if (tagsBuilder.isNotEmpty()) {
                tagsBuilder.deleteCharAt(tagsBuilder.length - 1)
                return tagsBuilder.toString()
            }
        }

        return null
    }

    override fun toString(): String {
        return "CategoryLightNM" +
                "{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", availability=" + availability +
                ", availableUntil='" + availableUntil + '\'' +
                ", type='" + type + '\'' +
                ", saleType=" + saleType +
                ", pricing=" + pricing +
                ", images=" + images +
                ", partner=" + partner +
                ", extraInfo=" + extraInfo +
                '}'
    }

    /**
     * The nullable equals extension makes these checks false when myCustomTemplate is null,
     * because the template constants are never null.
     */
    fun isFlatNoTime() = myCustomTemplate.equals(TEMPLATE_FLAT_NO_TIME)

    fun isFlatNoInfo() = myCustomTemplate.equals(TEMPLATE_FLAT_NO_INFO)

    fun isChristmasDeal() = myCustomTemplate.equals(TEMPLATE_CHRISTMAS)

    /**
     * A missing foodDelivery or a null state compares null with "closed", which gives false, so
     * the restaurant then counts as not closed.
     */
    fun isRestaurantClosed() = foodDelivery?.state.equals("closed")

    companion object {
        const val TEMPLATE_FLAT_NO_TIME = "flat-no-time"
        const val TEMPLATE_FLAT_NO_INFO = "flat-no-info"
        const val TEMPLATE_CHRISTMAS = "christmas"
    }
}
