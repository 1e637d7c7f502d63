/*
 * Feeds the cart screen's RecyclerView with three kinds of rows: category cards, a gift-earned row
 * and a checkout details row. updateData swaps in the list and the item listener. The item class
 * picks a view type, and onCreateViewHolder and onBindViewHolder branch on that type. Attached
 * category cards are tracked so that clearListener can strip the listener from this adapter and
 * from every card on screen.
 */
package ch.mitaza.android.presentation.cart.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.presentation.cart.data.CartCategoryItem
import ch.mitaza.android.presentation.cart.data.CartDetailsItem
import ch.mitaza.android.presentation.cart.data.CartGiftEarnedItem
import ch.mitaza.android.presentation.cart.data.CartListItem
import ch.mitaza.android.presentation.customviews.CartCheckoutDetailsView
import ch.mitaza.android.presentation.customviews.GiftEarnedView
import ch.mystore.android.R

class CartAdapter : RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

    private var cartListItems: List<CartListItem>? = null
    private var onCartItemListener: CartCategoryView.OnCartItemListener? = null

    /**
     * Kept in step by onViewAttachedToWindow and onViewDetachedFromWindow, so only cards currently
     * in the window are listed.
     */
    private val displayedCartCategoryViews = arrayListOf<CartCategoryView>()

    init {
        // Stable ids let RecyclerView keep a category card tied to its category across
        // notifyDataSetChanged. The ids come from getItemId.
        setHasStableIds(true)
    }

    /**
     * Detached cards are not in displayedCartCategoryViews, so this call does not reach them.
     */
    fun clearListener() {
        onCartItemListener = null

        displayedCartCategoryViews.forEach { it.clearListener() }
    }

    override fun getItemCount(): Int = cartListItems?.size ?: 0

    /**
     * A category uses its own id. Any other item gets NO_ID - 1, which is -2 because NO_ID is -1.
     * A position past the end, or an unset list, gets NO_ID.
     */
    override fun getItemId(position: Int): Long {
        val cartListItem = if (cartListItems != null && cartListItems!!.size > position) cartListItems!![position] else null
        return if (cartListItem != null) {
            when (cartListItem) {
                is CartCategoryItem -> cartListItem.id
                else -> RecyclerView.NO_ID - 1
            }
        } else RecyclerView.NO_ID
    }

    /**
     * The view types are 1 for a category, 3 for a gift-earned row and 2 for anything else.
     * onCreateViewHolder and onBindViewHolder use the same numbers, so all three methods must
     * change together.
     */
    override fun getItemViewType(position: Int): Int {
        val cartListItem = if (cartListItems != null && cartListItems!!.size > position) cartListItems!![position] else null
        return if (cartListItem != null) {
            when (cartListItem) {
                is CartCategoryItem -> 1
                is CartGiftEarnedItem -> 3
                else -> 2
            }
        } else {
            RecyclerView.INVALID_TYPE
        }
    }

    /**
     * Replaces the whole list without diffing, so every visible row is rebound with the new
     * listener.
     */
    fun updateData(cartItems: List<CartListItem>, onCartItemListener: CartCategoryView.OnCartItemListener) {
        this.cartListItems = cartItems
        this.onCartItemListener = onCartItemListener
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: CartViewHolder, i: Int) {
        val listItem = cartListItems!![i]

        when (getItemViewType(i)) {
            1 -> {
                (viewHolder.itemView as CartCategoryView).setData(listItem as CartCategoryItem, onCartItemListener!!)
            }
            3 -> {
                (viewHolder.itemView as GiftEarnedView).setTexts((listItem as CartGiftEarnedItem).giftTexts)
            }
            else -> {
                // Destructures the details item in its component order: items, original
                // confirmation data, then the gift-card flag.
                val (items, originalConfirmationData, displayGiftCard) = listItem as CartDetailsItem
                val view = viewHolder.itemView as CartCheckoutDetailsView
                view.setDisplayData(items, originalConfirmationData, displayGiftCard)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CartViewHolder {
        val ctx = viewGroup.context
        var viewHolder: CartViewHolder
        when (i) {
            1 -> {
                val categoryView = CartCategoryView(ctx)
                viewHolder = CartViewHolder(categoryView)
            }
            3 -> {
                val giftEarnedView = LayoutInflater.from(ctx).inflate(R.layout.item_gift_earned, viewGroup, false)

                viewHolder = CartViewHolder(giftEarnedView)
            }
            else -> {
                val checkoutDetailsView = CartCheckoutDetailsView(ctx)
                viewHolder = CartViewHolder(checkoutDetailsView)
            }
        }

        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: CartViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemView = holder.itemView
        if (itemView is CartCategoryView) {
            displayedCartCategoryViews.add(itemView)
        }
    }

    override fun onViewDetachedFromWindow(holder: CartViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemView = holder.itemView
        if (itemView is CartCategoryView) {
            displayedCartCategoryViews.remove(itemView)
        }
    }

    class CartViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object
}
