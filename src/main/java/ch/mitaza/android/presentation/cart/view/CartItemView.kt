/*
 * Renders one cart row and turns taps inside it into calls on a single OnCartItemChange listener.
 * setDisplayData binds a DisplayData to the inflated layout and then closes any open delete
 * confirmation. The gift-name editor and the quantity picker report through their own listeners,
 * which init relays to the cart listener. Deleting takes two taps: the delete button fades in a
 * confirmation panel, and only that panel's confirm button reports the deletion.
 */
package ch.mitaza.android.presentation.cart.view

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import ch.mitaza.android.dagger.modules.GlideApp
import ch.mitaza.android.databinding.ViewCartItemBinding
import ch.mitaza.android.presentation.customviews.EditGiftNameView
import ch.mystore.android.R

class CartItemView(context: Context) : FrameLayout(context) {
    /**
     * Values a row is bound from; a null priceFull hides the struck-through original price, and a
     * null or empty receiverName hides the gift editor.
     */
    data class DisplayData(
        val id: Long,
        val imageUrl: String?,
        val title: String,
        val option: String?,
        var quantity: Int,
        val maxQuantity: Int,
        val priceFull: String?,
        val priceDiscounted: String,
        var receiverName: String?,
        val isFree: Boolean
    )

    /**
     * These methods are reached only after setOnCartItemChanged has stored a listener; until then
     * the null-safe calls drop every event.
     */
    interface OnCartItemChange {
        fun onQuantityChanged(quantity: Int, increased: Boolean)
        fun onCartItemClicked()
        fun onGiftReceiverChanged(giftReceiver: String)
        fun onGiftReceiverChanging(editText: EditText)
        fun onItemDeleted()
        /**
         * Receives the row itself, so the listener can later close this row's confirmation through
         * the public cancelDelete.
         */
        fun onDeleteOptionsShown(view: CartItemView)
    }

    private lateinit var binding: ViewCartItemBinding
    private var callback: OnCartItemChange? = null

    init {
        init()
    }

    private fun init() {
        binding = ViewCartItemBinding.inflate(LayoutInflater.from(context), this)
        binding.editGiftNameView.setOnGiftReceiverChange(object : EditGiftNameView.OnGiftReceiverChange {
            override fun onChange(giftReceiver: String) {
                callback?.onGiftReceiverChanged(giftReceiver)
            }

            override fun onChanging(editText: EditText) {
                callback?.onGiftReceiverChanging(editText)
            }
        })
        // Sets strike-through once here, so every price later written to this view shows crossed
        // out next to the discounted one.
        binding.tvPriceFull.paintFlags = binding.tvPriceFull.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.quantityPicker.setOnQuantityChangedListener(object : QuantityPickerView.OnQuantityChanged {
            override fun onQuantityChanged(quantity: Int, increased: Boolean) {
                // Passes on the picker's requested quantity as is; the picker's shown count
                // changes only when setDisplayData is called again.
                callback?.onQuantityChanged(quantity, increased)
            }
        })
        binding.ibDelete.setOnClickListener { onClickDelete() }
        binding.btnCancel.setOnClickListener { cancelDelete() }
        binding.btnConfirmDelete.setOnClickListener { confirmDelete() }
        binding.rlCartItem.setOnClickListener { onclick() }
        // A tap on the confirmation panel outside its two buttons also cancels the deletion.
        binding.rlDeleteConfirmation.setOnClickListener { cancelDelete() }
    }

    private fun confirmDelete() {
        callback?.onItemDeleted()
    }

    private fun onClickDelete() {
        val transition: Transition = Fade()
        // Fades the visibility swap below instead of switching it abruptly.
        TransitionManager.beginDelayedTransition(this, transition)
        // INVISIBLE rather than GONE keeps the row content's space, so the row keeps its height
        // while the confirmation is shown.
        binding.rlCartItem.visibility = View.INVISIBLE
        binding.rlDeleteConfirmation.visibility = View.VISIBLE
        callback?.onDeleteOptionsShown(this)
    }

    private fun onclick() {
        callback?.onCartItemClicked()
    }

    fun cancelDelete() {
        val transition: Transition = Fade()
        TransitionManager.beginDelayedTransition(this, transition)
        binding.rlCartItem.visibility = View.VISIBLE
        // setDisplayData also calls this, so a rebound row always starts with the confirmation
        // closed.
        binding.rlDeleteConfirmation.visibility = View.GONE
    }

    internal fun setDisplayData(displayData: DisplayData) = with(displayData) {
        GlideApp.with(binding.imageView)
            .load(imageUrl)
            .into(binding.imageView)
        binding.tvTitle.text = title
        binding.tvDescription.text = option
        // The picker stores its own copy of quantity and enables its buttons from these two
        // values.
        binding.quantityPicker.setQuantity(quantity, maxQuantity)
        if (isFree) {
            // INVISIBLE keeps the currency label's space while the free label replaces the price
            // text.
            binding.tvCurrencyDiscounted.visibility = View.INVISIBLE
            binding.tvPriceDiscounted.setText(R.string.free_label)
        } else {
            binding.tvCurrencyDiscounted.visibility = View.VISIBLE
            binding.tvPriceDiscounted.text = priceDiscounted
        }
        binding.tvPriceFull.text = priceFull
        // With no full price, the struck-through text is set to null and its currency label and
        // divider are hidden as well.
        if (priceFull == null) {
            binding.tvCurrencyFull.visibility = View.GONE
            binding.priceDivider.visibility = View.GONE
        } else {
            binding.tvCurrencyFull.visibility = View.VISIBLE
            binding.priceDivider.visibility = View.VISIBLE
        }
        // Null and empty names both hide the gift editor.
        if (TextUtils.isEmpty(receiverName)) {
            binding.editGiftNameView.visibility = GONE
        } else {
            binding.editGiftNameView.visibility = VISIBLE
            binding.editGiftNameView.giftReceiver = receiverName
        }
        cancelDelete()
    }

    internal fun setOnCartItemChanged(callback: OnCartItemChange) {
        this.callback = callback
    }
}
