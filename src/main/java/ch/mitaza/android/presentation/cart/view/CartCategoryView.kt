/*
 * Renders one cart category as a card with a title, an optional delivery date, an optional
 * minimum-order notice and a nested list of the category's items. setData fills the header and
 * passes the items and listener to the inner CartItemAdapter. That adapter builds one CartItemView
 * per item and gives each view a callback bound to that item's display data. The callbacks forward
 * item events to OnCartItemListener only while it is set, so clearListener silences every row at
 * once. The adapter also tracks attached rows so that opening delete options on one row closes
 * them on the others.
 */
package ch.mitaza.android.presentation.cart.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.databinding.ViewCartCategoryBinding
import ch.mitaza.android.presentation.cart.data.CartCategoryItem
import ch.mitaza.android.presentation.goToSale
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R

class CartCategoryView internal constructor(
    context: Context
) : CardView(context) {
    /**
     * Assigned in init, which runs from the init block, so it is ready before any setData call.
     */
    private lateinit var binding: ViewCartCategoryBinding

    private var cartCategoryItem: CartCategoryItem? = null
    private var maxTextLength: Int = 0

    private val adapter: CartItemAdapter = CartItemAdapter()

    init {
        init()
    }

    private fun init(attrs: AttributeSet? = null) {
        // Inflates the layout into this card and attaches it as the card's content.
        binding = ViewCartCategoryBinding.inflate(LayoutInflater.from(context), this, true)

        maxTextLength = resources.getInteger(R.integer.food_notes_max_length)

        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        cardElevation = resources.getDimension(R.dimen.card_elevation)
        useCompatPadding = true
        radius = resources.getDimension(R.dimen.card_corner_radius)

        // The nested list sizes itself to its content and does not scroll on its own, which leaves
        // scrolling to the outer cart list.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.adapter = adapter
    }

    fun clearListener() {
        adapter.clearListener()
    }

    @SuppressLint("SetTextI18n")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Runs on every bind of a recycled card. Each branch therefore sets visibility, and where
     * relevant the click handlers, so nothing carries over from the category shown before.
     */
    fun setData(cartCategoryItem: CartCategoryItem, onCartItemListener: OnCartItemListener) {
        binding.tvCategoryTitle.text = cartCategoryItem.name

        if (cartCategoryItem.deliveryDate != null) {
            binding.tvDeliveryDate.visibility = View.VISIBLE
            binding.tvDeliveryDate.text = cartCategoryItem.deliveryDate
        } else {
            binding.tvDeliveryDate.visibility = View.GONE
        }

        this.cartCategoryItem = cartCategoryItem

        // Opens the sale for this category. saleType is read only when the click happens and must
        // be non-null at that point.
        val goToProducts = OnClickListener { goToSale(context, cartCategoryItem.saleType!!, null, null, cartCategoryItem.id) }

        binding.tvCategoryTitle.setOnClickListener(goToProducts)

        // The notice appears only for a positive missing amount. For zero or below, both texts are
        // hidden and their click handlers removed.
        if (cartCategoryItem.minOrderMissingAmount > 0) {
            binding.tvMinOrder.visibility = View.VISIBLE
            binding.tvMinOrderAddMore.visibility = View.VISIBLE
            binding.tvMinOrder.text =
                context.getString(R.string.food_min_order_missing, StringUtils.formatPrice(cartCategoryItem.minOrderMissingAmount))
            binding.tvMinOrder.setOnClickListener(goToProducts)
            binding.tvMinOrderAddMore.setOnClickListener(goToProducts)
        } else {
            binding.tvMinOrder.visibility = View.GONE
            binding.tvMinOrderAddMore.visibility = View.GONE
            binding.tvMinOrder.setOnClickListener(null)
            binding.tvMinOrderAddMore.setOnClickListener(null)
        }

        // Also passes the listener down, so the rows report to whichever listener was given on the
        // latest bind.
        adapter.updateData(cartCategoryItem.items, onCartItemListener)
    }

    /**
     * Receives item events from the rows. Each call carries the DisplayData of the row that raised
     * it.
     */
    interface OnCartItemListener {
        fun onClick(cartItemDisplayData: CartItemView.DisplayData)
        fun onDelete(cartItemDisplayData: CartItemView.DisplayData)
        fun onChangeQuantity(cartItemDisplayData: CartItemView.DisplayData, changeWithDelay: Boolean)
        fun onGiftReceiverChanging(cartItemDisplayData: CartItemView.DisplayData, etGiftReceiver: EditText)
        fun onGiftReceiverChange(cartItemDisplayData: CartItemView.DisplayData, newGiftReceiver: String)
    }

    internal class CartItemAdapter : RecyclerView.Adapter<CartItemAdapter.CartViewHolder>() {

        private var cartItems: List<CartItemView.DisplayData>? = null
        private var onCartItemListener: OnCartItemListener? = null

        /**
         * onDeleteOptionsShown walks this list to close delete options on the other visible rows.
         */
        private val displayedCartItemViews = arrayListOf<CartItemView>()

        init {
            setHasStableIds(true)
        }

        /**
         * Callbacks already given to rows read this field when they fire. Clearing it stops all
         * forwarding without rebinding anything.
         */
        fun clearListener() {
            onCartItemListener = null
        }

        override fun getItemCount(): Int = cartItems?.size ?: 0

        /**
         * Uses the item's own id, or 0 when no list has been set. A position beyond the list makes
         * get throw.
         */
        override fun getItemId(position: Int): Long {
            return cartItems?.get(position)?.id ?: 0
        }

        fun updateData(cartItems: List<CartItemView.DisplayData>, onCartItemListener: OnCartItemListener) {
            this.cartItems = cartItems
            this.onCartItemListener = onCartItemListener
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(viewHolder: CartViewHolder, i: Int) {
            val cartItem = cartItems!![i]

            val cartItemView = viewHolder.itemView as CartItemView
            cartItemView.setDisplayData(cartItem)
            // A fresh callback is built on each bind, so a recycled row always reports against the
            // item it currently shows.
            cartItemView.setOnCartItemChanged(getCallback(cartItem))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CartViewHolder {
            val ctx = viewGroup.context
            val categoryView = CartItemView(ctx)
            return CartViewHolder(categoryView)
        }

        override fun onViewAttachedToWindow(holder: CartViewHolder) {
            super.onViewAttachedToWindow(holder)
            val itemView = holder.itemView
            if (itemView is CartItemView) {
                displayedCartItemViews.add(itemView)
            }
        }

        override fun onViewDetachedFromWindow(holder: CartViewHolder) {
            super.onViewDetachedFromWindow(holder)
            val itemView = holder.itemView
            if (itemView is CartItemView) {
                displayedCartItemViews.remove(itemView)
            }
        }

        private fun getCallback(cartItemDisplayData: CartItemView.DisplayData): CartItemView.OnCartItemChange {
            return object : CartItemView.OnCartItemChange {
                override fun onGiftReceiverChanged(newGiftReceiver: String) {
                    if (onCartItemListener != null) {
                        onCartItemListener!!.onGiftReceiverChange(cartItemDisplayData, newGiftReceiver)
                    }
                }

                override fun onGiftReceiverChanging(etGiftReceiver: EditText) {
                    if (onCartItemListener != null) {
                        onCartItemListener!!.onGiftReceiverChanging(cartItemDisplayData, etGiftReceiver)
                    }
                }

                /**
                 * Keeps at most one row's delete options open by telling every other attached row
                 * to cancel.
                 */
                override fun onDeleteOptionsShown(cartItemView: CartItemView) {
                    displayedCartItemViews.forEach {
                        if (it != cartItemView) it.cancelDelete()
                    }

                }

                override fun onItemDeleted() {
                    if (onCartItemListener != null) {
                        onCartItemListener!!.onDelete(cartItemDisplayData)
                    }
                }

                /**
                 * Writes the new quantity into the shared DisplayData before forwarding, and only
                 * when a listener is set. With no listener, the stored quantity stays unchanged.
                 */
                override fun onQuantityChanged(newQuantity: Int, changeWithDelay: Boolean) {
                    if (onCartItemListener != null) {
                        cartItemDisplayData.quantity = newQuantity
                        onCartItemListener!!.onChangeQuantity(cartItemDisplayData, changeWithDelay)
                    }
                }

                override fun onCartItemClicked() {
                    if (onCartItemListener != null) {
                        onCartItemListener!!.onClick(cartItemDisplayData)
                    }
                }
            }
        }

        class CartViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
