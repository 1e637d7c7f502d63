/*
 * Inflates the quick add button layout into this RelativeLayout and exposes three controls: a
 * badge with the count of items in the cart, a button whose background and label follow the
 * availability state, and click handling that goes to the inner button. Only the look changes
 * here; the enabled state is never set.
 */
package ch.mitaza.android.presentation.quickadd

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import ch.mitaza.android.databinding.BtnQuickAddToCartBinding
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData
import ch.mystore.android.R

/**
 * Wraps BtnQuickAddToCartBinding as a reusable view
 */
class QuickAddToCartButton(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private lateinit var binding: BtnQuickAddToCartBinding

    init {
        init()
    }

    private fun init() {
        binding = BtnQuickAddToCartBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Any count of zero or less hides the badge; 3 shows "3".
     */
    fun setCartItems(count: Int) {
        if (count > 0) {
            // Items in cart
            binding.tvItemsInCart.visibility = View.VISIBLE
            binding.tvItemsInCart.text = count.toString()
        } else {
            // Quick add
            binding.tvItemsInCart.visibility = View.GONE
        }
    }

    fun setIsAvailable(isAvailable: Boolean, opensSoon: Boolean, saleClosed: Boolean, state: ProductDisplayData.RestaurantState?) {
        // The checks run in order of precedence: a closed restaurant comes first, then sold out,
        // preorder, opens soon and sale closed. For example, an unavailable product in a PREORDER
        // restaurant shows sold out, while a preorder with opensSoon true still gets the enabled
        // preorder look.
        if (state === ProductDisplayData.RestaurantState.CLOSED) {
            // Closed
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_disabled)
            binding.btn.setText(R.string.add_to_cart_restaurant_closed)
        } else if (!isAvailable) {
            // Sold out
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_disabled)
            binding.btn.setText(R.string.sold_out_label)
        } else if (ProductDisplayData.RestaurantState.PREORDER === state) {
            // Preorder
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_enabled)
            binding.btn.setText(R.string.add_to_cart_restaurant_preorder)
        } else if (opensSoon) {
            // Saleperiod is in future
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_disabled)
            binding.btn.setText(R.string.add_to_cart_button_opens_soon)
        } else if (saleClosed) {
            // Saleperiod ended
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_disabled)
            binding.btn.setText(R.string.add_to_cart_button_sale_closed)
        } else {
            binding.btn.setBackgroundResource(R.drawable.btn_red_full_enabled)
            binding.btn.setText(R.string.add_to_cart_button_label)
        }
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // The listener goes to the inner button rather than this layout, because the inner button
        // handles the touches.
        binding.btn.setOnClickListener(onClickListener)
    }
}
