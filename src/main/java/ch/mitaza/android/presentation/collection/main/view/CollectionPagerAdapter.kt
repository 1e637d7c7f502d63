/*
 * Pages a list of image URLs, one ImageView per page, loading each with Glide as it is
 * instantiated. Live page views are tracked in loadedImagesViews so cancelImageLoading can clear
 * their loads, and destroyItem drops them again.
 */
package ch.mitaza.android.presentation.collection.main.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import ch.mitaza.android.dagger.modules.GlideApp
import ch.mystore.android.R

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class CollectionPagerAdapter(context: Context, private val imageUrls: List<String>?) : PagerAdapter() {
    /**
     * Holds only pages between instantiateItem and destroyItem.
     */
    private val loadedImagesViews: MutableList<ImageView>
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun cancelImageLoading() {
        for (iv in loadedImagesViews) {
            GlideApp.with(iv).clear(iv)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ImageView)
        loadedImagesViews.remove(`object`)
    }

    override fun getCount(): Int {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a position
        // in it.
        return imageUrls?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page view itself serves as the key object.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.collection_pager_item, container, false) as ImageView
        container.addView(view)
        loadedImagesViews.add(view)
        GlideApp.with(view).load(imageUrls!![position]).transition(DrawableTransitionOptions.withCrossFade()).into(view)
        return view
    }

    init {
        loadedImagesViews = ArrayList(3)
    }
}
