/*
 * Draws one filter chip: a label, an icon and a background image that grows in when the chip is
 * checked and shrinks away when it is unchecked. The checked state lives in the isChecked field,
 * and setChecked and toggle both send changes through updateCheckStateWithAnimation, which
 * restyles the label and replaces the single shared animator. A click never flips the state
 * itself, because setFilter only reports to its callback, so the chip changes only when its owner
 * calls setFilter or setChecked again.
 */
package ch.mitaza.android.presentation.channel.filters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Checkable
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import ch.mitaza.android.dagger.modules.GlideApp
import ch.mitaza.android.databinding.ViewItemFilterBinding
import ch.mitaza.android.presentation.channel.filters.adapterViews.ItemFiltersView
import ch.mystore.android.R

class ItemCheckableFilterView : RelativeLayout, Checkable {
    private lateinit var binding: ViewItemFilterBinding
    /**
     * Starts false, so a new chip whose filter is applied plays the grow animation on its first
     * setChecked(true).
     */
    private var isChecked = false
    /**
     * Holds only the latest background animation; each branch cancels it before creating a new
     * one, so two scale animations do not drive ivBackground at once.
     */
    private var animator: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        binding = ViewItemFilterBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun setChecked(checked: Boolean) {
        // Animates only on a real change, so rebinding with the same state, e.g. true then true,
        // leaves the chip and any running animation alone.
        if (isChecked != checked) {
            updateCheckStateWithAnimation(checked)
        }
        isChecked = checked
    }

    private fun updateCheckStateWithAnimation(newCheckState: Boolean) {

        if (newCheckState) {
            binding.textView.setTextColor(ContextCompat.getColor(context, R.color.mitaza_red_new))
            binding.textView.setTypeface(Typeface.DEFAULT_BOLD)

            // Made visible before the grow because the shrink path leaves it INVISIBLE; the scale
            // starts at 0, so nothing shows yet.
            binding.ivBackground.visibility = View.VISIBLE
            animator?.cancel()
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    binding.ivBackground,
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
            ).apply {
                duration = 200
                // Scales 0 to 1 over 200 ms, briefly going past full size before settling.
                interpolator = OvershootInterpolator()
            }

            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Both end and cancel leave the background VISIBLE for the checked state.
                    binding.ivBackground.visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.ivBackground.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator?.start()

        } else {
            binding.textView.setTextColor(ContextCompat.getColor(context, R.color.text_channel_label))
            binding.textView.setTypeface(Typeface.DEFAULT)

            animator?.cancel()
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    binding.ivBackground,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
            ).apply {
                duration = 200
                // Pulls slightly outward, then scales 1 to 0 over 200 ms.
                interpolator = AnticipateInterpolator()
            }
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Hidden once the shrink ends or is cancelled, so an unchecked chip keeps no
                    // zero-scaled background.
                    binding.ivBackground.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.ivBackground.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator?.start()
        }

    }

    /**
     * Unlike setChecked, this always animates, because the state is flipped first and so always
     * differs from before.
     */
    override fun toggle() {
        isChecked = !isChecked
        updateCheckStateWithAnimation(isChecked)
    }

    /**
     * Binds a filter with a remote icon loaded through Glide and shows its applied state.
     */
    fun setFilter(itemFilter: ItemFiltersView.ItemFilter, onClick: (isChecked: Boolean) -> Unit) {
        binding.textView.setText(itemFilter.label)

        GlideApp.with(this)
            .load(itemFilter.icon)
            .into(binding.imageView)

        setChecked(itemFilter.isApplied)
        // Passes the opposite of the current state, e.g. false when checked, and leaves isChecked
        // unchanged; the chip only updates when its owner rebinds it.
        setOnClickListener {
            onClick.invoke(!isChecked)
        }
    }

    /**
     * Variant with a local drawable; its click reports null instead of a wanted state.
     */
    fun setFilter(filterName: String, isApplied: Boolean, resIcon: Int, onClick: (isChecked: Boolean?) -> Unit) {
        binding.textView.setText(filterName)
        binding.imageView.setImageResource(resIcon)
        setChecked(isApplied)
        setOnClickListener {
            onClick.invoke(null)
        }
    }
}
