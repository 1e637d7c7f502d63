/*
 * Holds one filter facet parsed by Gson, with the JSON key categorynameSlugified mapped to slug,
 * and lets it pass between Android components as a Parcelable. Facets nest through children, so
 * writeToParcel and the Parcel constructor recurse over the tree and must write and read fields in
 * the same order.
 */
package ch.mitaza.android.networking.models.filtersort

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FacetNM(
    val id: String,
    val label: String,
    var selected: Boolean,
    val count: Int,
    val icon: String?,
    val isPopular: Boolean,
    @SerializedName("categorynameSlugified") val slug: String,
    val children: List<FacetNM>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null
        else run {
            val size = parcel.readInt()
            val list = ArrayList<FacetNM>(size)
            repeat(size) {
                // Each child reads its own fields and subtree before the next sibling is read.
                list.add(CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(label)
        out.writeInt(if (selected) 1 else 0)
        out.writeInt(count)
        out.writeString(icon)
        out.writeInt(if (isPopular) 1 else 0)
        out.writeString(slug)
        // Null writes only 0, while an empty list writes 1 then size 0, so null and empty stay
        // distinct after the round trip.
        if (children == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(children.size)
            for (facet in children) {
                facet.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacetNM> {
        override fun createFromParcel(parcel: Parcel): FacetNM {
            return FacetNM(parcel)
        }

        override fun newArray(size: Int): Array<FacetNM?> {
            return arrayOfNulls(size)
        }
    }
}
