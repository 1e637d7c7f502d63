/*
 * Shows a gift label, a sub-label and a value as three stacked texts, filled from one Data holder.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import ch.mitaza.android.databinding.ViewGiftEarnedBinding
import ch.mystore.android.R

class GiftEarnedView : LinearLayout {
    private lateinit var binding: ViewGiftEarnedBinding

    data class Data(val label: String?, val subLabel: String?, val value: String?)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        binding = ViewGiftEarnedBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL

        // Padding is the default margin at the sides and twice that at top and bottom, read as
        // whole pixels.
        val margin = resources.getDimensionPixelOffset(R.dimen.default_margin)
        val doubleMargin = resources.getDimensionPixelOffset(R.dimen.default_double_margin)

        setPadding(margin, doubleMargin, margin, doubleMargin)
    }

    /**
     * A null Data clears all three texts, and a null field clears only its own text.
     */
    fun setTexts(data: Data?) {
        binding.tvLabel.text = data?.label
        binding.tvSublabel.text = data?.subLabel
        binding.tvValue.text = data?.value
    }
}
