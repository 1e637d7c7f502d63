/*
 * Renders the header row of a product list: free-shipping and shipping-time banners plus one
 * status line that reports either a closed restaurant or an unmet category minimum order. setData
 * fills everything from HeaderData and stores it, while a cart subscription opened on attach and
 * cleared on detach calls onCartUpdated with each cart emission. Both paths write tvMinOrder, so
 * whichever runs last decides what that line shows; a cart arriving after a CLOSED header was
 * bound replaces or hides the closed text.
 */
package ch.mitaza.android.presentation.collection.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.databinding.ProductListHeaderBinding
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.networking.models.cart.CartNM
import ch.mitaza.android.networking.models.cart.valueForCategory
import ch.mitaza.android.presentation.collection.main.data.ProductData
import ch.mitaza.android.presentation.dealproduct.data.ProductDisplayData
import ch.mitaza.android.util.StringUtils
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Header view that can be dropped into a RecyclerView.
 */
class CollectionHeaderView : LinearLayout {
    private lateinit var binding: ProductListHeaderBinding
    /**
     * Set by setData; until then cart updates are ignored.
     */
    private var itemData: ProductData.HeaderData? = null
    private lateinit var cartInteractor: CartInteractor
    private val disposable = CompositeDisposable()

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        cartInteractor = MyAppBase.getInstance().applicationComponent.provideCartInteractor()

        // Inflates with this view as parent, so the layout's children are added directly to this
        // LinearLayout.
        binding = ProductListHeaderBinding.inflate(LayoutInflater.from(context), this)

        orientation = VERTICAL

        val padding = resources.getDimensionPixelSize(R.dimen.default_triple_margin)
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.default_margin)
        val paddingTop = resources.getDimensionPixelSize(R.dimen.default_small_margin)

        setPadding(padding, paddingTop, padding, paddingBottom)

        setBackgroundColor(Color.WHITE)
    }

    private fun onCartUpdated(cart: CartNM) {
        itemData?.let {
            val categoryValue = cart.valueForCategory(it.categoryId)
            // Example: minOrder 20.0 and a category total of 12.5 show the partial-order message
            // with both prices; a total of 0.0 switches to the zero message; 20.0 or more hides
            // the line.
            if (categoryValue < it.minOrder) {
                binding.tvMinOrder.visibility = VISIBLE
                if (categoryValue == 0.0) {
                    binding.tvMinOrder.text = context.getString(R.string.food_min_order_invalid_zero, StringUtils.formatPrice(it.minOrder))
                } else {
                    binding.tvMinOrder.text = context.getString(R.string.food_min_order_invalid, StringUtils.formatPrice(it.minOrder), StringUtils.formatPrice(categoryValue))

                }
                binding.tvMinOrder.setTextColor(ContextCompat.getColor(context, R.color.icon_red))
            } else {
                binding.tvMinOrder.visibility = GONE
            }
        }
    }

    private fun toClosedSpannable(title: String?, subtitle: String?): SpannableString {
        val spannableString = SpannableString(title + "\n" + subtitle)
        // Only the title is bolded: a six-character title gets the span 0..6, and a null title
        // yields an empty span.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fetches the cart off the main thread and applies it on the main thread, since
        // onCartUpdated touches views; errors are only logged.
        cartInteractor.getCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cart: CartNM -> onCartUpdated(cart) }) { t: Throwable -> Timber.e(t) }.also { disposable.add(it) }
    }

    override fun onDetachedFromWindow() {
        // Clearing rather than disposing keeps the composite usable, so the next attach can
        // subscribe again.
        disposable.clear()
        super.onDetachedFromWindow()
    }

    fun setData(headerData: ProductData.HeaderData) {
        itemData = headerData

        // The free-shipping banner appears only for a non-blank message.
        if (!headerData.freeShippingMessage.isNullOrBlank()) {
            binding.freeShipping.visibility = VISIBLE
            binding.freeShipping.setTexts(headerData.freeShippingMessage, headerData.freeShippingDisclaimer)
        } else {
            binding.freeShipping.visibility = GONE
        }

        if (!headerData.shippingTimeMessage.isNullOrBlank()) {
            binding.tvShippingTime.visibility = VISIBLE
            binding.tvShippingTime.text = SpannableString(headerData.shippingTimeLabel + " " + headerData.shippingTimeMessage).apply {
                // Styling starts at the label's length, so the separating space and the message
                // are bold and the label is not: label Delivery (8 chars) with message 30 min gets
                // the span 8..15.
                this.setSpan(StyleSpan(Typeface.BOLD), headerData.shippingTimeLabel?.length ?: 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (headerData.restaurantState == ProductDisplayData.RestaurantState.PREORDER) {
                    val preorderColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.icon_yellow))
                    // Preorder also colours that same range yellow.
                    this.setSpan(preorderColorSpan, headerData.shippingTimeLabel?.length ?: 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else {
            binding.tvShippingTime.visibility = GONE
        }

        when (headerData.restaurantState) {
            // Without a state the status line is hidden; a later cart update can still show it.
            null -> {
                binding.tvMinOrder.visibility = GONE
            }
            ProductDisplayData.RestaurantState.CLOSED -> {
                binding.tvMinOrder.visibility = VISIBLE
                binding.tvMinOrder.text = toClosedSpannable(headerData.restaurantClosedTitle, headerData.restaurantClosedSubtitle)
                binding.tvMinOrder.setTextColor(ContextCompat.getColor(context, R.color.icon_red))
            }
            else -> {
                // Other states only log and leave tvMinOrder as the previous binding or cart
                // update set it.
                Timber.e("Not supported")
            }
        }
    }
}
