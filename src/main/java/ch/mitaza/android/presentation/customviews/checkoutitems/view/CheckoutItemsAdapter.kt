/*
 * Renders a mixed list of checkout rows, using each row's layout resource as its view type.
 * getItemViewType picks the layout from the item's subclass, onCreateViewHolder inflates it and
 * builds the matching holder, and onBindViewHolder casts the item back to the subclass that holder
 * expects. Clicks go through one optional listener held by the adapter and captured at bind time.
 * Holders are reused, so each bind sets visibility in both branches instead of relying on layout
 * defaults.
 */
package ch.mitaza.android.presentation.customviews.checkoutitems.view

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.dagger.modules.GlideApp
import ch.mitaza.android.databinding.ViewCartCategoryHeaderBinding
import ch.mitaza.android.databinding.ViewCheckoutItemBinding
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.customviews.checkoutitems.data.CheckoutItem
import ch.mystore.android.R

/**
 * A null list counts as empty in getItemCount, so RecyclerView never asks for a position and the
 * !! in the other overrides is only reached with a non-null list.
 */
class CheckoutItemsAdapter(private val checkoutItems: List<CheckoutItem>?) : RecyclerView.Adapter<CheckoutItemsAdapter.CheckoutItemsViewHolder>() {

    private var onCheckoutItemClick: OnCheckoutItemClick? = null

    override fun getItemCount(): Int = checkoutItems?.size ?: 0

    /**
     * Returns a layout id rather than an index, so onCreateViewHolder can inflate it directly; for
     * example, a CategoryHeader row yields R.layout.view_cart_category_header.
     */
    override fun getItemViewType(position: Int): Int =
        when (checkoutItems!![position]) {
            is CheckoutItem.Regular ->
                R.layout.view_checkout_item

            is CheckoutItem.CategoryHeader ->
                R.layout.view_cart_category_header
        }

    /**
     * Holders capture the listener when they bind, so a new listener only reaches rows bound after
     * this call.
     */
    fun setOnCheckoutItemClick(onCheckoutItemClick: OnCheckoutItemClick?) {
        this.onCheckoutItemClick = onCheckoutItemClick
    }

    override fun onBindViewHolder(holder: CheckoutItemsViewHolder, position: Int) {

        val item =  checkoutItems!![position]

        // The casts hold because the holder's class came from this same item's view type; if
        // getItemViewType and onCreateViewHolder disagreed, they would throw ClassCastException.
        when (holder) {
            is CheckoutItemsViewHolder.CategoryHeader -> {
                holder.bind(item as CheckoutItem.CategoryHeader, onCheckoutItemClick)
            }
            is CheckoutItemsViewHolder.Regular -> {
                holder.bind(item as CheckoutItem.Regular, onCheckoutItemClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckoutItemsViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.view_cart_category_header -> CheckoutItemsViewHolder
                .CategoryHeader(view)

            R.layout.view_checkout_item -> CheckoutItemsViewHolder
                .Regular(view)

            else -> throw IllegalStateException("Unknown view type")
        }
    }



    sealed class CheckoutItemsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class CategoryHeader(itemView: View) : CheckoutItemsViewHolder(itemView) {

            /**
             * The binding is created once per holder, so each later bind only writes into views
             * already looked up.
             */
            private val binding = ViewCartCategoryHeaderBinding.bind(itemView)

            fun bind(checkoutItem: CheckoutItem.CategoryHeader, click: OnCheckoutItemClick?) {



                if (checkoutItem.deliveryDate == null) {
                    binding.tvDeliveryDate.visibility = View.GONE
                } else {
                    binding.tvDeliveryDate.visibility = View.VISIBLE
                    binding.tvDeliveryDate.text = checkoutItem.deliveryDate
                }

                binding.tvCategoryTitle.text = checkoutItem.categoryName

                binding.tvWarningMessage.visibility =
                    if (checkoutItem.showWarning) View.VISIBLE else View.GONE


                // The min-order message and its add-more link are shown or hidden together, and
                // both get the same listener.
                if (checkoutItem.minAmountMessage != null) {

                    // The lambda calls the listener passed to this bind, if any, with this
                    // header's id and sale type.
                    val listener = View.OnClickListener {
                        click?.onMinAmountAddMoreClick(
                            checkoutItem.id,
                            checkoutItem.saleType!!
                        )
                    }

                    binding.tvMinOrder.visibility = View.VISIBLE

                    binding.tvMinOrderAddMore.visibility = View.VISIBLE
                    binding.tvMinOrder.setOnClickListener(listener)
                    binding.tvMinOrderAddMore.setOnClickListener(listener)
                    binding.tvMinOrder.text = checkoutItem.minAmountMessage
                } else {
                    binding.tvMinOrder.visibility = View.GONE
                    binding.tvMinOrderAddMore.visibility = View.GONE
                }
            }
        }

        class Regular(itemView: View) : CheckoutItemsViewHolder(itemView) {

            private val binding = ViewCheckoutItemBinding.bind(itemView)

            fun bind(checkoutItem: CheckoutItem.Regular, click: OnCheckoutItemClick?) {

                if (checkoutItem.imageUrl != null) {
                    GlideApp.with(binding.ivCheckoutItem)
                        .load(checkoutItem.imageUrl)
                        .into(binding.ivCheckoutItem)
                } else {
                    // Clearing cancels any pending load started for the row this holder showed
                    // before, so that image can't land on this row.
                    GlideApp.with(binding.ivCheckoutItem).clear(binding.ivCheckoutItem)
                    binding.ivCheckoutItem.setImageDrawable(null)
                }

                binding.tvTitle.text = checkoutItem.title
                binding.tvDescription.text = checkoutItem.option


                // A quantity of zero or less hides the label; 3 is formatted through
                // number_of_items.
                if (checkoutItem.quantity > 0) {
                    binding.tvQuantity.visibility = View.VISIBLE
                    binding.tvQuantity.text = itemView.resources.getString(
                        R.string.number_of_items,
                        checkoutItem.quantity
                    )
                } else {
                    binding.tvQuantity.visibility = View.GONE
                }

                // The full price is drawn struck through; the strike flag is added to the text
                // view's existing paint flags.
                if (checkoutItem.fullPrice != null) {
                    binding.tvFullPriceCurrency.visibility = View.VISIBLE
                    binding.tvFullPrice.visibility = View.VISIBLE
                    binding.tvFullPrice.text = checkoutItem.fullPrice
                    binding.tvFullPrice.paintFlags = binding.tvFullPrice.paintFlags or
                        Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    binding.tvFullPriceCurrency.visibility = View.GONE
                    binding.tvFullPrice.visibility = View.GONE
                }

                // The currency is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout next to the free label.
                if (checkoutItem.isFree) {
                    binding.tvDiscountedPriceCurrency.visibility = View.INVISIBLE
                    binding.tvDiscountedPrice.setText(R.string.free_label)
                } else {
                    binding.tvDiscountedPriceCurrency.visibility = View.VISIBLE
                    binding.tvDiscountedPrice.text = checkoutItem.discountedPrice
                }

                // Each bind replaces the row's click listener, so a reused view reports the item
                // it now shows.
                itemView.setOnClickListener {
                    click?.onItemClick(checkoutItem)
                }

                binding.editGiftNameView.setOnGiftReceiverChange(null)

                // Blank names count as missing, so a name of only spaces hides the gift-name view.
                if (checkoutItem.giftReceiver.isNullOrBlank()) {
                    binding.editGiftNameView.visibility = View.GONE
                } else {
                    binding.editGiftNameView.visibility = View.VISIBLE
                    binding.editGiftNameView.setGiftReceiver(checkoutItem.giftReceiver
                    )
                }
            }
        }
    }

    /**
     * onItemClick receives the whole row, while onMinAmountAddMoreClick receives only a header's
     * id and its sale type.
     */
    interface OnCheckoutItemClick {
        fun onItemClick(item: CheckoutItem)
        fun onMinAmountAddMoreClick(id: Long, saleType: SaleType)
    }
}
