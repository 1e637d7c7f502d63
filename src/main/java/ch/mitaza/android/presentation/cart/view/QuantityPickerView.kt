/*
 * Shows a count between two buttons and reports the requested next value instead of applying it. A
 * click sends quantity plus or minus one to the listener, while the shown number, the stored
 * quantity and the buttons' enabled states change only through setQuantity. The owner therefore
 * decides whether to accept a change and must call setQuantity back for the picker to show it.
 */
package ch.mitaza.android.presentation.cart.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import ch.mitaza.android.databinding.ViewQuantityPickerBinding
import ch.mystore.android.R

class QuantityPickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    companion object

    interface OnQuantityChanged {
        fun onQuantityChanged(quantity: Int, increased: Boolean)
    }

    /**
     * Readable from outside but written only by setQuantity, so it holds the last value the owner
     * set.
     */
    var quantity: Int = 0
        private set

    private lateinit var binding: ViewQuantityPickerBinding
    private var callback: OnQuantityChanged? = null

    private fun init() {
        binding = ViewQuantityPickerBinding.inflate(LayoutInflater.from(context), this)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.number_picker_button_background)

        binding.ibIncrement.setOnClickListener { onIncrement() }
        binding.ibDecrement.setOnClickListener { onDecrement() }
    }

    private fun notifyQuantityChanged(quantity: Int, increased: Boolean) {
        callback?.onQuantityChanged(quantity, increased)
    }

    private fun onDecrement() {
        // With quantity 1 this button is disabled, so a click never reports 0.
        notifyQuantityChanged(quantity - 1, false)
    }

    private fun onIncrement() {
        notifyQuantityChanged(quantity + 1, true)
    }

    fun setOnQuantityChangedListener(callback: OnQuantityChanged) {
        this.callback = callback
    }

    fun setQuantity(quantity: Int, maxQuantity: Int) {
        this.quantity = quantity
        binding.tvQuantity.text = Integer.toString(quantity)
        // For example, quantity 3 with maxQuantity 3 disables the increment button, while quantity
        // 2 keeps it enabled.
        val increment = quantity < maxQuantity
        // Quantity 2 enables the decrement button; quantity 1 disables it and dims it to 0.3
        // alpha.
        if (quantity > 1) {
            binding.ibDecrement.isEnabled = true
            binding.ibDecrement.alpha = 1f
        } else {
            binding.ibDecrement.isEnabled = false
            binding.ibDecrement.alpha = 0.3f
        }
        if (increment) {
            binding.ibIncrement.isEnabled = true
            binding.ibIncrement.alpha = 1f
        } else {
            binding.ibIncrement.isEnabled = false
            binding.ibIncrement.alpha = 0.3f
        }
    }

    /**
     * Inflates the layout during construction; setQuantity writes to binding, so it works only
     * once this has run.
     */
    init {
        init()
    }
}
