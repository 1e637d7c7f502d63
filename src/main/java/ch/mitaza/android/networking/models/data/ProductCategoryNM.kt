/*
 * Wraps a non-null product category tree and hands all Parcel work to the tree node.
 */
package ch.mitaza.android.networking.models.data

import android.os.Parcel
import android.os.Parcelable

data class ProductCategoryNM constructor(
    val categoryTree: ProductCategoryTreeNodeNM
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No flag is written because categoryTree can't be null, so the Parcel holds exactly the
     * node's own layout, which createFromParcel reads back through the node's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        categoryTree.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductCategoryNM> = object : Parcelable.Creator<ProductCategoryNM> {

            override fun createFromParcel(parcel: Parcel): ProductCategoryNM {
                return ProductCategoryNM(ProductCategoryTreeNodeNM.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ProductCategoryNM?> = arrayOfNulls(size)
        }
    }
}
