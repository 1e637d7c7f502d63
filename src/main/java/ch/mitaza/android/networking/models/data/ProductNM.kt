/*
 * Holds one product as Gson parses it from JSON, and carries it between Android components as a
 * Parcelable. The constructor fields mirror the JSON, and the helper methods derive display and
 * tracking values from them: savings, discount and stock buckets, whether a sale is open or
 * closed, and a category slug path. Equality rests on id alone. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order and the same null-flag convention, so a
 * field added to one has to go in at the same position in the other.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable
import ch.mitaza.android.networking.models.LabelValueTypeNM
import ch.mitaza.android.networking.models.data.reviews.ReviewsInfoNM
import ch.mitaza.android.util.TimeUtils
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson fills slug from titleSlugified, gmm from gmm or metric2, and options from options or items;
 * brandLabel also accepts a key that ends in a colon. Private fields are read only through the
 * getters below, and some of those getters supply fallbacks.
 */
data class ProductNM(
    var id: Long = 0,
    val productEid: String? = null,
    var categoryId: Long = 0L,
    val type: SaleType? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var shortDescription: String? = null,
    @SerializedName("titleSlugified")
    private val slug: String? = null,
    var price: Float = 0f,
    var anchorPrice: Float = 0F,
    var fullPrice: Float = 0F,
    var restPrice: Float = 0F,
    var depositePriceAvailable: Boolean = false,
    var position: Int = 0,
    var discount: Int = 0,
    @SerializedName(value = "gmm", alternate = ["metric2"])
    private var gmm: Float = 0F,
    var brand: String? = null,
    @SerializedName(value = "brandLabel", alternate = ["brandLabel:"])
    var brandLabel: String? = null,
    var description: String? = null,
    var finePrint: String? = null,
    var productType: String? = null,
    private var productGender: String? = null,
    var availability: LabelValueTypeNM? = null,
    var foodDelivery: FoodDeliveryNM? = null,
    @SerializedName(value = "options", alternate = ["items"])
    val options: List<OptionNM>? = null,
    val relatedItems: List<RelatedProductNM>? = null,
    var images: List<String>? = null,
    private val deliveryInformation: DeliveryInfoNM? = null,
    private val shippingCosts: ShippingCostsNM? = null,
    val reviewsInfo: ReviewsInfoNM? = null,
    private var partner: PartnerNM? = null,
    var availableUntil: String? = null,
    var availableFrom: String? = null,
    var isAgeConfirmationRequired: Boolean = false,
    var allowBuyAsGift: Boolean = false,
    var affiliate: AffiliateNM? = null,
    var myBestPriceGuarantee: Boolean = false,
    var minimumBasketAmount: Double = 0.0,
    val queueId: String? = null,
    val category: ProductCategoryNM?,
) : Parcelable {

    // For anchorPrice 50 and price 35 this returns 15.
    fun savedAmount(): Float = anchorPrice - price

    // Returns the literal N/A when there is no delivery information or it has no range.
    fun getDeliveryRange(): String = deliveryInformation?.deliveryRange ?: "N/A"

    // Divides the stored gmm by GMM_SALT on every read, so a stored 26 returns 2; the parcel keeps
    // the undivided value.
    fun getGmm(): Float = gmm / GMM_SALT

    // A missing gender is reported as Unisex.
    fun getProductGender(): String = productGender ?: "Unisex"

    // Recurses down through each child node and appends each slug followed by a slash, so nodes a
    // then b give a/b/ with a trailing slash; a null node ends the recursion with an empty string.
    private fun buildSlugPath(nm: ProductCategoryTreeNodeNM?): String {
        return if (nm == null) "" else nm.slug + "/" + buildSlugPath(nm.child)
    }

    fun getSlugPath(): String? {
        // Returns null only when there is no category; a category with a null tree gives an empty
        // string.
        return category?.let { buildSlugPath(it.categoryTree) }
    }

    // Recomputed on every access by summing qty over all options; null or empty options give 0.
    private val totalQuantity: Int
        get() {
            var totalQuantity = 0
            if (!options.isNullOrEmpty()) {
                for (option in options) {
                    totalQuantity += option.qty
                }
            }
            return totalQuantity
        }

    // Two products are equal when their ids match, whatever their other fields hold, which
    // overrides the data-class equality over all properties.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ProductNM

        return id == other.id
    }

    // Hashes only id so that it stays consistent with equals.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun getDeliveryInfo(): String? = deliveryInformation?.message

    fun getPartnerPhone(): String? = partner?.phone

    // && binds tighter than ||, so this is true when options is null or when there is exactly one
    // option whose attributeId is zero or less; an empty list gives false.
    fun isUniqueSize(): Boolean = options == null || options.size == 1 && options[0].attributeId <= 0L

    // discounts range
    fun getDiscountRange(): String {
        // Buckets are checked in order and their labels share edges: 10 maps to 0-10 but 11 maps
        // to 10-20, and 25 maps to 20-30.
        return when {
            discount in 0..10 -> "0-10"
            discount in 11..20 -> "10-20"
            discount in 21..30 -> "20-30"
            discount in 31..50 -> "30-50"
            else -> ">50"
        }
    }

    fun isSaleClosed(): Boolean {
        // When the helper returns null, the sale does not count as closed.
        val closeDate = TimeUtils.availableUntilStringToDate(availableUntil)
        val currentDate = Date()
        return (closeDate != null && closeDate.before(currentDate))
    }

    fun isOpensSoon(): Boolean {
        // availableFrom is parsed with the same helper as availableUntil; the result is true only
        // while the parsed date lies in the future.
        val openDate = TimeUtils.availableUntilStringToDate(availableFrom)
        val currentDate = Date()
        return (openDate != null && openDate.after(currentDate))
    }

    fun getStockRange(): String {
        val quantity = totalQuantity
        // Options with qty 2 and 3 total 5, which gives 3-5.
        return when {
            quantity == 0 -> "0"
            quantity in 1..2 -> "1-2"
            quantity in 3..5 -> "3-5"
            quantity in 6..10 -> "6-10"
            quantity in 11..20 -> "11-20"
            else -> ">20"
        }
    }

    fun getShippingCost(): Float {
        // -1 marks absent shipping costs, which keeps that case apart from a cost of 0.
        return shippingCosts?.value ?: (-1f)
    }

    fun getShippingCostMessage(): String? {
        return shippingCosts?.message
    }

    companion object {
        private const val GMM_SALT = 13

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductNM> {
            // Reads fields in exactly the order writeToParcel writes them, and one mismatch shifts
            // every later read. Each nested object is preceded by an int flag, where 0 means null.
            // type is rebuilt with SaleType.valueOf from the name that was written.
            override fun createFromParcel(parcel: Parcel) = ProductNM(
                id = parcel.readLong(),
                productEid = parcel.readString(),
                categoryId = parcel.readLong(),
                type = if (parcel.readInt() == 0) null else SaleType.valueOf(parcel.readString()!!),
                title = parcel.readString(),
                subtitle = parcel.readString(),
                shortDescription = parcel.readString(),
                slug = parcel.readString(),
                price = parcel.readFloat(),
                anchorPrice = parcel.readFloat(),
                fullPrice = parcel.readFloat(),
                restPrice = parcel.readFloat(),
                depositePriceAvailable = parcel.readInt() != 0,
                position = parcel.readInt(),
                discount = parcel.readInt(),
                gmm = parcel.readFloat(),
                brand = parcel.readString(),
                brandLabel = parcel.readString(),
                description = parcel.readString(),
                finePrint = parcel.readString(),
                productType = parcel.readString(),
                productGender = parcel.readString(),
                availability = parcel.readParcelable(ProductNM::class.java.classLoader),
                foodDelivery = if (parcel.readInt() == 0) null else FoodDeliveryNM.CREATOR.createFromParcel(parcel),
                // a null flag marks a missing list, otherwise the size and the items follow
                options = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Each option is read with readParcelable to match the writeParcelable call
                    // used when writing.
                    parcel.readParcelable<OptionNM>(ProductNM::class.java.classLoader)
                } as List<OptionNM>,
                relatedItems = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Related items are written through their own writeToParcel, with no class
                    // header, so they are read back directly through
                    // RelatedProductNM.createFromParcel.
                    RelatedProductNM.createFromParcel(parcel)
                },
                images = parcel.createStringArrayList(),
                deliveryInformation = if (parcel.readInt() == 0) null else DeliveryInfoNM.CREATOR.createFromParcel(parcel),
                shippingCosts = if (parcel.readInt() == 0) null else ShippingCostsNM.createFromParcel(parcel),
                reviewsInfo = if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<ReviewsInfoNM>().createFromParcel(parcel),
                partner = if (parcel.readInt() == 0) null else PartnerNM.CREATOR.createFromParcel(parcel),
                availableUntil = parcel.readString(),
                availableFrom = parcel.readString(),
                isAgeConfirmationRequired = parcel.readInt() != 0,
                allowBuyAsGift = parcel.readInt() != 0,
                affiliate = parcel.readParcelable(ProductNM::class.java.classLoader),
                myBestPriceGuarantee = parcel.readInt() != 0,
                minimumBasketAmount = parcel.readDouble(),
                queueId = parcel.readString(),
                category = if (parcel.readInt() == 0) null else ProductCategoryNM.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<ProductNM>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order of the writes below defines the parcel layout that createFromParcel reads
        // back.
        out.writeLong(id)
        out.writeString(productEid)
        out.writeLong(categoryId)
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(shortDescription)
        out.writeString(slug)
        out.writeFloat(price)
        out.writeFloat(anchorPrice)
        out.writeFloat(fullPrice)
        out.writeFloat(restPrice)
        out.writeInt(if (depositePriceAvailable) 1 else 0)
        out.writeInt(position)
        out.writeInt(discount)
        out.writeFloat(gmm)
        out.writeString(brand)
        out.writeString(brandLabel)
        out.writeString(description)
        out.writeString(finePrint)
        out.writeString(productType)
        out.writeString(productGender)
        // writeParcelable writes the class name before the content and handles null by itself, so
        // availability and affiliate need no extra flag.
        out.writeParcelable(availability, flags)
        // Copied into a local val because a var property cannot be smart-cast to non-null after a
        // null check.
        val foodDelivery = foodDelivery
        if (foodDelivery == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            foodDelivery.writeToParcel(out, flags)
        }
        if (options == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the items so that the reader knows how many to read.
            out.writeInt(options.size)
            for (option in options) {
                out.writeParcelable(option, flags)
            }
        }
        if (relatedItems == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(relatedItems.size)
            for (relatedItem in relatedItems) {
                relatedItem.writeToParcel(out, flags)
            }
        }
        // writeStringList handles a null list by itself, and createStringArrayList mirrors it when
        // reading.
        out.writeStringList(images)
        if (deliveryInformation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deliveryInformation.writeToParcel(out, flags)
        }
        if (shippingCosts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            shippingCosts.writeToParcel(out, flags)
        }
        if (reviewsInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            reviewsInfo.writeToParcel(out, flags)
        }
        // Copied locally for the same smart-cast reason as foodDelivery.
        val partner = partner
        if (partner == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            partner.writeToParcel(out, flags)
        }
        out.writeString(availableUntil)
        out.writeString(availableFrom)
        out.writeInt(if (isAgeConfirmationRequired) 1 else 0)
        out.writeInt(if (allowBuyAsGift) 1 else 0)
        out.writeParcelable(affiliate, flags)
        out.writeInt(if (myBestPriceGuarantee) 1 else 0)
        out.writeDouble(minimumBasketAmount)
        out.writeString(queueId)
        // category is written last and is a val, so it smart-casts without a local copy.
        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            category.writeToParcel(out, flags)
        }
    }
}
