/*
 * Feeds a RecyclerView a flat list of ProductData rows, each either a header or a regular product.
 * The row type picks a layout resource id that doubles as the view type: onCreateViewHolder builds
 * a CollectionHeaderView or CollectionItemView for it, and onBindViewHolder looks the type up
 * again to push header or item data into the matching view.
 */
package ch.mitaza.android.presentation.collection.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ch.mitaza.android.MyApp
import ch.mitaza.android.analytics.GoogleAnalyticsHelper
import ch.mitaza.android.presentation.collection.main.data.ProductData
import ch.mitaza.android.presentation.customviews.CollectionItemView
import ch.mitaza.android.presentation.customviews.CollectionOnItemClick
import ch.mystore.android.R

class CollectionAdapter(context: Context, private val callback: CollectionOnItemClick) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {
    private var data = emptyList<ProductData>()
    private val googleAnalyticsHelper: GoogleAnalyticsHelper = (context.applicationContext as MyApp).applicationComponent.provideAnalyticsHelper()
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Layout ids serve as view types; a position past the end maps to 0, which onCreateViewHolder
     * treats like a header.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position >= itemCount -> 0
            data[position].type == ProductData.Type.REGULAR -> R.layout.collection_item
            data[position].type == ProductData.Type.HEADER -> R.layout.product_list_header
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(value: List<ProductData>) {
        data = value
        // Every row is rebound after a replacement, since no diff between the old and new lists is
        // computed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.product_list_header ->
                holder.header?.setData(data[position].headerData!!)
            R.layout.collection_item -> {
                val itemData = data[position]
                // Runs on each bind, so a product scrolled out and back in is reported again with
                // its current position.
                googleAnalyticsHelper.trackProductImpression(itemData.productNM, position)
                holder.item?.setData(itemData.collectionItem!!, callback)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder.forView(when (viewType) {
            R.layout.collection_item -> CollectionItemView(parent.context)
            else -> CollectionHeaderView(parent.context)
        })
    }

    override fun onViewRecycled(holder: CollectionViewHolder) {
        // Only product rows get the recycle hook; header holders have item set to null.
        holder.item?.onViewRecycled()
    }

    class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var header: CollectionHeaderView? = null
        var item: CollectionItemView? = null

        companion object {
            /**
             * Exactly one of header or item is set, chosen by the view's class; the other stays
             * null, which is why the adapter reaches them with safe calls.
             */
            fun forView(view: View): CollectionViewHolder = CollectionViewHolder(view).also {
                if (view is CollectionHeaderView) it.header = view else if (view is CollectionItemView) it.item = view
            }
        }
    }
}
