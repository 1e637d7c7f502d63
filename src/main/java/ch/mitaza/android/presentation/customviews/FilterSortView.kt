/*
 * Shows a vertical bar of up to four icon buttons (size, brand, sort and filter) and forwards taps
 * to listeners the host sets. Each setter stores its listener and shows or hides the matching
 * button. It then re-checks whether the bar as a whole should stay visible, so a button shows only
 * while it has a listener and the bar collapses once every listener is null. Until a setter is
 * called, the buttons keep the visibility that the inflated layout gives them.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import ch.mitaza.android.databinding.ViewFilterSortBinding
import ch.mystore.android.R

class FilterSortView : LinearLayout {
    private lateinit var binding: ViewFilterSortBinding
    private var onBrandClick: OnClickListener? = null
    private var onFilterClick: OnClickListener? = null
    private var onSizeClick: OnClickListener? = null
    private var onSortClick: OnClickListener? = null

    /**
     * Hides the whole bar when no listener is set. For example, after setOnSortClick(x) and then
     * setOnSortClick(null), with the other three never set, the view becomes GONE.
     */
    private fun checkAtLeastOneButtonDisplayed() {
        visibility = if (onSizeClick == null && onBrandClick == null && onSortClick == null && onFilterClick == null)
            View.GONE
        else
            View.VISIBLE
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        binding = ViewFilterSortBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL

        // Icons go in the top slot, so each label sits below its icon.
        binding.tvSize.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_size_black_24dp), null, null)
        binding.tvBrand.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_loyalty_black), null, null)
        binding.tvSort.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_sort_black_24dp), null, null)
        binding.tvFilter.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_filter_list_black_24dp), null, null)

        // All four buttons go through one dispatcher, which picks the listener by view id.
        binding.tvSize.setOnClickListener { onClick(it) }
        binding.tvBrand.setOnClickListener { onClick(it) }
        binding.tvSort.setOnClickListener { onClick(it) }
        binding.tvFilter.setOnClickListener { onClick(it) }
    }

    /**
     * An id outside the four, or a button whose listener is null, does nothing.
     */
    private fun onClick(view: View) {
        when (view.id) {
            R.id.tv_size -> onSizeClick?.onClick(view)
            R.id.tv_brand -> onBrandClick?.onClick(view)
            R.id.tv_sort -> onSortClick?.onClick(view)
            R.id.tv_filter -> onFilterClick?.onClick(view)
        }
    }

    fun setOnBrandClick(onBrandClick: OnClickListener?) {
        this.onBrandClick = onBrandClick
        binding.tvBrand.visibility = if (onBrandClick != null) VISIBLE else GONE
        checkAtLeastOneButtonDisplayed()
    }

    fun setOnFilterClick(onFilterClick: OnClickListener?) {
        this.onFilterClick = onFilterClick
        binding.tvFilter.visibility = if (onFilterClick != null) VISIBLE else GONE
        checkAtLeastOneButtonDisplayed()
    }

    fun setOnSizeClick(onSizeClick: OnClickListener?) {
        this.onSizeClick = onSizeClick
        binding.tvSize.visibility = if (onSizeClick != null) VISIBLE else GONE
        checkAtLeastOneButtonDisplayed()
    }

    fun setOnSortClick(onSortClick: OnClickListener?) {
        this.onSortClick = onSortClick
        binding.tvSort.visibility = if (onSortClick != null) VISIBLE else GONE
        checkAtLeastOneButtonDisplayed()
    }
}
