/*
 * Shows a free-shipping message with optional fine print that the user can expand and collapse by
 * tapping anywhere on the view. setTexts decides the mode: with fine print it adds a down arrow
 * and a toggle click listener, and without it removes the listener and hides the fine print.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import ch.mitaza.android.databinding.ViewFreeShippingBinding
import ch.mystore.android.R

class FreeShippingView : LinearLayout {
    private lateinit var binding: ViewFreeShippingBinding

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        binding = ViewFreeShippingBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL
    }

    fun setTexts(text: String?, finePrint: String?) {
        binding.tvFreeShipping.apply {
            this.text = text

            // When fine print is present, its current visibility is kept, so a repeat call does
            // not collapse an expanded view.
            if (finePrint != null) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)

                binding.tvFreeShippingFinePrint.text = finePrint

                // the whole view toggles the fine print
                this@FreeShippingView.setOnClickListener {
                    // Starting the transition on the root view before the change lets ChangeBounds
                    // animate every view whose bounds move when the fine print appears or
                    // disappears.
                    TransitionManager.beginDelayedTransition(this@FreeShippingView.rootView as ViewGroup, ChangeBounds())

                    binding.tvFreeShippingFinePrint.visibility =
                            if (binding.tvFreeShippingFinePrint.visibility == View.GONE)
                                View.VISIBLE
                            else
                                View.GONE
                }
            } else {
                setCompoundDrawables(null, null, null, null)

                this@FreeShippingView.setOnClickListener(null)
                binding.tvFreeShippingFinePrint.visibility = View.GONE
            }
        }
    }
}
