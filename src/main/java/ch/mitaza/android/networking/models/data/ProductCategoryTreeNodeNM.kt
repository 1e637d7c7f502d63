/*
 * Holds one node of a category path read by Gson, where each node may hold a single child, forming
 * a chain that can cross Android Parcel boundaries. writeToParcel writes id, label and slug, then
 * a 0/1 presence flag, then recurses into the child. createFromParcel reads in exactly that order
 * and recurses while the flag is nonzero.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductCategoryTreeNodeNM(
    val id: String,
    val label: String,

    @SerializedName("categorynameSlugified")
    val slug: String,

    val child: ProductCategoryTreeNodeNM?,
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(label)
        dest.writeString(slug)
        // The flag lets the reader tell an absent child from a present one, whose fields follow
        // straight after it.
        if (child == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            child.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductCategoryTreeNodeNM> {

        override fun createFromParcel(parcel: Parcel): ProductCategoryTreeNodeNM {
            return ProductCategoryTreeNodeNM(
                id = parcel.readString()!!,
                label = parcel.readString()!!,
                slug = parcel.readString()!!,
                child = if (parcel.readInt() == 0) {
                    null
                } else {
                    CREATOR.createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<ProductCategoryTreeNodeNM?> {
            return arrayOfNulls(size)
        }
    }
}
