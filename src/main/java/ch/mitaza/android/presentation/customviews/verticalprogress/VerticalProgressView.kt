/*
 * Compound frame hosting a RecyclerView of progress steps. Every constructor calls init, which
 * inflates the layout and configures the list. Steps appear only once setData installs an adapter.
 */
package ch.mitaza.android.presentation.customviews.verticalprogress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ch.mitaza.android.databinding.ViewVerticalProgressBinding

class VerticalProgressView : FrameLayout {

    private lateinit var binding: ViewVerticalProgressBinding

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init()
    }

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        init()
    }

    private fun init() {
        binding =
                ViewVerticalProgressBinding.inflate(LayoutInflater.from(context), this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.setHasFixedSize(false)
        // With nested scrolling off, the list doesn't cooperate in nested scrolling with an
        // enclosing scrolling parent.
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    fun setData(
        steps: List<String>,
        currentStep: Int,
        selectedColor: Int
    ) {
        // Each call swaps in a fresh adapter, so every row is rebound with the new step and color.
        binding.recyclerView.adapter = VerticalProgressAdapter(steps, currentStep, selectedColor)
    }
}
