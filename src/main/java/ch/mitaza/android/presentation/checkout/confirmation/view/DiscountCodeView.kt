/*
 * Card for entering or removing a discount code and for choosing a gift. Three click targets
 * forward to three listeners, and each click is ignored while its listener is unset.
 * setDiscountAndGifts decides which elements are visible. With a code present, the enter button is
 * replaced by the code text, and tapping that text triggers the remove listener.
 */
package ch.mitaza.android.presentation.checkout.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ch.mitaza.android.databinding.ViewDiscountCodeBinding
import ch.mystore.android.R

class DiscountCodeView : CardView {
    private lateinit var binding: ViewDiscountCodeBinding
    private var onDiscountCodeClickListener: View.OnClickListener? = null
    private var onRemoveDiscountCodeListener: View.OnClickListener? = null
    private var onSelectGiftClickListener: View.OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        binding = ViewDiscountCodeBinding.inflate(LayoutInflater.from(context), this, true)
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        cardElevation = resources.getDimension(R.dimen.card_elevation)
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)
        binding.btnEnterDiscountCode.setOnClickListener { this.onClickDiscount(it) }
        // findViewById searches this card's children, so the inflated layout must contain
        // btn_select_gift.
        findViewById<View>(R.id.btn_select_gift).setOnClickListener { this.onClickGift(it) }
        // The shown code itself acts as the remove control.
        binding.tvDiscountCode.setOnClickListener { this.onRemoveDiscountCode(it) }
    }

    private fun onClickDiscount(view: View) {
        onDiscountCodeClickListener?.onClick(view)
    }

    private fun onClickGift(view: View) {
        onSelectGiftClickListener?.onClick(view)
    }

    private fun onRemoveDiscountCode(view: View) {
        onRemoveDiscountCodeListener?.onClick(view)
    }

    /**
     * Code and gift are handled independently. Example: code "X" with gift null shows "X" in place
     * of the enter button and hides the gift row. An empty string still counts as present and
     * shows blank text.
     */
    fun setDiscountAndGifts(discountCode: String?, gift: String?, showSubheader: Boolean) {
        if (discountCode != null) {
            binding.btnEnterDiscountCode.visibility = View.GONE
            binding.tvDiscountCode.visibility = View.VISIBLE
            binding.tvDiscountCode.text = discountCode
        } else {
            binding.btnEnterDiscountCode.visibility = View.VISIBLE
            binding.tvDiscountCode.visibility = View.GONE
        }
        if (gift != null) {
            binding.rlGift.visibility = View.VISIBLE
            binding.tvGift.text = gift
        } else {
            binding.rlGift.visibility = View.GONE
        }
        // The subheader depends only on the flag, not on the code or gift values.
        binding.tvDiscountSubheader.visibility = if (showSubheader) View.VISIBLE else View.GONE
        invalidate()
    }

    fun setOnDiscountCodeClickListener(onDiscountCodeClickListener: View.OnClickListener) {
        this.onDiscountCodeClickListener = onDiscountCodeClickListener
    }

    /**
     * Tapping the displayed code calls this listener.
     */
    fun setOnRemoveDiscountCode(onRemoveDiscountCode: View.OnClickListener) {
        onRemoveDiscountCodeListener = onRemoveDiscountCode
    }

    fun setOnSelectGiftClickListener(onSelectGiftClickListener: View.OnClickListener) {
        this.onSelectGiftClickListener = onSelectGiftClickListener
    }
}
